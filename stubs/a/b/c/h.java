// Stand-in for androidx.appcompat.app.AppCompatActivity (a.b.c.h): a FragmentActivity with the
// minified getSupportFragmentManager and getSupportActionBar.
package a.b.c;

import android.app.ActionBar;

import a.k.a.j;

import androidx.fragment.app.FragmentActivity;

public class h extends FragmentActivity {
    // [getSupportFragmentManager]
    public j n() {
        return (j) getSupportFragmentManager();
    }

    // [getSupportActionBar]; null when the window has no action bar
    public a_2 s() {
        ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new a_2(actionBar);
    }
}
