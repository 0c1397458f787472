// Stand-in for androidx.appcompat.app.ActionBar (a.b.c.a_2): wraps the framework action bar.
package a.b.c;

import android.app.ActionBar;

public class a_2 {
    private final ActionBar actionBar;

    public a_2(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    // [setDisplayHomeAsUpEnabled]
    public void c(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
