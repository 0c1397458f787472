// Stand-in for Play Billing's purchases/SKU response listener (minified b.a.a.a.j): the stand-in only ever reports an empty list ("unpaid").
package b.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface j {
    void a(f result, List<Purchase> purchases);
}
