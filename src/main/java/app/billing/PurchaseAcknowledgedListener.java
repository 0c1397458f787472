/*
 * Receives acknowledgement results for a PurchaseManager and only logs them under the owner's
 * logTag; the billing result and token are not checked.
 */
package app.billing;

import android.util.Log;

public final class PurchaseAcknowledgedListener {
    public PurchaseAcknowledgedListener(final PurchaseManager purchaseManager) {
        owner = purchaseManager;
    }

    public final void onPurchaseAcknowledged(final b.a.a.a.f billingResult, final String purchaseToken) {
        Log.d(owner.logTag, "Purchase acknowledged");
    }

    public final PurchaseManager owner;
}
