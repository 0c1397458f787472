// Stand-in for Play Billing's BillingClient (minified b.a.a.a.b): no Play Store here, so it never connects and never reports a purchase ("unpaid").
package b.a.a.a;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

public abstract class b_2 {

    // queryPurchases: never connected, so SERVICE_DISCONNECTED and no purchases.
    public Purchase.a_2 a(String skuType) {
        return new Purchase.a_2(s.l, new ArrayList<>());
    }

    // query with a listener: never connected, so SERVICE_DISCONNECTED and an empty list.
    public void b(i params, j listener) {
        listener.a(s.l, new ArrayList<>());
    }

    // launchBillingFlow
    public abstract f d(Activity activity, String sku);
}
