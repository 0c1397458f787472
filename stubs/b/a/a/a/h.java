// Stand-in for Play Billing's PurchasesUpdatedListener (minified b.a.a.a.h): the stand-in only ever calls it with a failure ("unpaid").
package b.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface h {
    void c(f result, List<Purchase> purchases);
}
