// Stand-in for the old in-app-billing IabHelper: no billing service here, so setup and queries fail and the app stays "unpaid".
package com.android.vending.billing;

import android.content.Context;

import java.util.List;

public class IabHelper {

    public IabHelper(Context context, String key) {
        // the key is not used
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        listener.onQueryInventoryFinished(new IabResult(3, "Billing service unavailable on device."), new Inventory());
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public static class IabAsyncInProgressException extends Exception {
    }
}
