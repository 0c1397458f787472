/*
 * Handles purchase updates for in-app items. It forwards the updated list to the SKU provider,
 * reads the purchases again with "inapp", and marks and acknowledges each one in state 1. It then
 * refreshes the About screen and sets inAppLoaded.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

// in-app purchase callback
public final class InAppPurchaseListener implements b.a.a.a.j {

    public InAppPurchaseListener(final PurchaseManager purchaseManager) {
        manager = purchaseManager;
    }

    @Override
    public final void a(final b.a.a.a.f billingResult, final List<Purchase> list) {
        // An empty update list does nothing at all, so inAppLoaded keeps its value.
        if (list.size() != 0) {
            manager.skuProvider.onPurchasesUpdated(list);
            final Purchase.a_2 result = manager.billingClient.a("inapp");
            // response code 0: query succeeded
            if (result.b.a == 0) {
                for (Purchase purchase : result.a) {
                    // purchase state 1: purchased
                    if (purchase.a() == 1) {
                        AppSettings.markPurchased(purchase.c());
                        manager.acknowledgePurchase(purchase);
                    }
                }
            }
            manager.refreshAboutScreen();
            manager.inAppLoaded = true;
        }
    }

    public final PurchaseManager manager;

}
