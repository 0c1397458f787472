// Stand-in for Play Billing's BillingBroadcastManager (minified b.a.a.a.w): holds a receiver that never delivers a purchase ("unpaid").
package b.a.a.a;

import android.content.Context;

public class w {
    public final Context a;
    public final v b;

    public w(Context a) {
        this.a = a;
        this.b = new v(this);
    }
}
