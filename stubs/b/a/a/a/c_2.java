// Stand-in for Play Billing's BillingClientImpl (minified b.a.a.a.c): no Play Store here, so it is never ready and never reports a purchase ("unpaid").
package b.a.a.a;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.Future;

public class c_2 extends b_2 {
    public int a;                    // client state: 0 = disconnected
    public final w d;
    public final Context e;
    public r g;
    public final String b_4 = "stand-in"; // library version
    public boolean h;
    public boolean m;
    private final h listener;

    public c_2(Object unused, Context context, h listener) {
        this.e = context;
        this.d = new w(context);
        this.listener = listener;
    }

    // isReady
    public boolean c() {
        return a == 2;
    }

    // executeAsync: never reached while not ready.
    public Future<?> g(Object task, long timeout, Object onTimeout) {
        return null;
    }

    // never reached while not ready.
    public void e() {
    }

    // launchBillingFlow: not ready, so the flow ends at once with BILLING_UNAVAILABLE.
    @Override
    public f d(Activity activity, String sku) {
        listener.c(s.c, null);
        return s.c;
    }
}
