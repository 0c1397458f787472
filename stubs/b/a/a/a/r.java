// Stand-in for Play Billing's BillingServiceConnection (minified b.a.a.a.r): never bound here, so it does nothing and the app stays "unpaid".
package b.a.a.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class r implements ServiceConnection {
    public final c_2 a;
    public final d b;

    public r(c_2 a, d b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
