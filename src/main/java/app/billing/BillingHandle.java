/*
 * Holds a reference to a PurchaseManager that is set once at construction and never changed.
 */
package app.billing;

public final class BillingHandle {

    public BillingHandle(final PurchaseManager purchaseManager) {
        owner = purchaseManager;
    }

    public final PurchaseManager owner;

}
