package app.billing;

public final class BillingHandle {

    public BillingHandle(final PurchaseManager purchaseManager) {
        manager = purchaseManager;
    }

    public final PurchaseManager manager;

}
