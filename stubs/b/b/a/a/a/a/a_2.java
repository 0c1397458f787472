// Stand-in for Play Billing's BillingHelper logging (minified b.b.a.a.a.a.a): logs only; the stand-in billing answers "unpaid".
package b.b.a.a.a.a;

import android.util.Log;

public final class a_2 {

    public static void a(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.w(tag, msg);
    }
}
