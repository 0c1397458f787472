/*
 * Keeps purchase flags in step with the older in-app billing helper. queryInventory starts an
 * asynchronous inventory query for the configured SKUs, and both the broadcast callback and the
 * end of setup call it. queryListener then marks each SKU found in the inventory as purchased in
 * AppSettings and refreshes the About screen when that screen is the current context.
 */
package app.billing;

import android.util.Log;

import com.android.vending.billing.IabBroadcastReceiver;
import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;

import java.util.ArrayList;

import ru.ixmelin.obraztsov_develop.codesamples.AboutActivity;

public class InAppBilling implements IabBroadcastReceiver.IabBroadcastListener {

    public IabHelper helper;
    public IabBroadcastReceiver broadcastReceiver;

    public IabHelper.QueryInventoryFinishedListener queryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("InAppBillingOld", "Query inventory finished.");
            // Returns without changing any state when helper has been cleared.
            if (helper == null) return;
            // Есть ли ошибки?
            if (result.isFailure()) {
                Log.e("InAppBillingOld", "Failed to query inventory: " + result);
                return;
            }
            Log.d("InAppBillingOld", "Query inventory was successful.");
            // The SKU list is copied before the loop; only SKUs with a purchase are marked, and
            // nothing is ever unmarked here.
            final ArrayList<String> skus = new ArrayList<>(AppConfig.getSettings().getSkus());
            for (String sk : skus) {
                if (inventory.getPurchase(sk) != null) {
                    AppSettings.markPurchased(sk);
                }
            }
            if (AppConfig.context instanceof AboutActivity) {
                ((AboutActivity) AppConfig.context).refreshInAppList();
            }
            // Update the UI
            Log.d("InAppBillingOld", "Initial inventory query finished; enabling main UI.");
        }
    };

    public final void queryInventory() {
        // Skips the query while the settings report one pending. The same SKU list is passed for
        // both item and subscription lookups, and if another async operation is running the query
        // is logged and dropped, not retried.
        if (!AppConfig.getSettings().isQueryPending()) {
            Log.d("InAppBillingOld", "Received broadcast notification. Querying inventory.");
            try {
                ArrayList<String> skus = new ArrayList<>(AppConfig.getSettings().getSkus());
                helper.queryInventoryAsync(true, skus, skus, queryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.e("InAppBillingOld", "Error querying inventory. Another async operation in progress.");
            }
        }
    }

    @Override
    public void receivedBroadcast() {
        queryInventory();
    }

}
