// Stand-in for the old in-app-billing Inventory: it holds no purchases, so the app stays "unpaid".
package com.android.vending.billing;

public class Inventory {

    public Object getPurchase(String sku) {
        return null;
    }
}
