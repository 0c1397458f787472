// Stand-in for Play Billing's purchases broadcast receiver (minified b.a.a.a.v): ignores broadcasts, so no purchase is ever delivered ("unpaid").
package b.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class v extends BroadcastReceiver {
    public boolean b_4; // registered
    public final w c;

    public v(w c) {
        this.c = c;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
