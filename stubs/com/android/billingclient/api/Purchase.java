// Stand-in for Play Billing's Purchase (real class name, minified members): the stand-in billing never creates one, so the app stays "unpaid".
package com.android.billingclient.api;

import b.a.a.a.f;

import java.util.List;

import org.json.JSONObject;

public class Purchase {
    public JSONObject c;

    // purchase state
    public int a() {
        return c.optInt("purchaseState");
    }

    // purchase token
    public String b() {
        return c.optString("purchaseToken");
    }

    // sku
    public String c() {
        return c.optString("productId");
    }

    // PurchasesResult
    public static class a_2 {
        public final f b;
        public final List<Purchase> a;

        public a_2(f b, List<Purchase> a) {
            this.b = b;
            this.a = a;
        }
    }
}
