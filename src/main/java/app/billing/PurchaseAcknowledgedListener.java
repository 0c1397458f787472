package app.billing;

import android.util.Log;

public final class PurchaseAcknowledgedListener {
    public PurchaseAcknowledgedListener(final PurchaseManager purchaseManager) {
        manager = purchaseManager;
    }

    public final void onPurchaseAcknowledged(final b.a.a.a.f billingResult, final String purchaseToken) {
        Log.d(manager.logTag, "Purchase acknowledged");
    }

    public final PurchaseManager manager;
}
