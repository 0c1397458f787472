/*
 * Handles the end of billing helper setup. On failure it only logs; on success it subscribes the
 * InAppBilling object to purchase-update broadcasts and then runs a first inventory query.
 */
package app.billing;

import android.content.IntentFilter;
import android.util.Log;

import com.android.vending.billing.IabBroadcastReceiver;
import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;

public final class SetupFinishedHandler implements IabHelper.OnIabSetupFinishedListener {

    public SetupFinishedHandler(final InAppBilling billing) {
        this.billing = billing;
    }

    @Override
    public final void onIabSetupFinished(final IabResult result) {
        final InAppBilling billing = this.billing;
        Log.d("InAppBillingOld", "Setup finished.");
        if (!result.isSuccess()) {
            Log.e("InAppBillingOld", "**** Error: Problem setting up in-app billing: " + result);
        } else if (billing.helper != null) {
            billing.broadcastReceiver = new IabBroadcastReceiver(billing);
            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            AppConfig.context.registerReceiver(billing.broadcastReceiver, filter);
            Log.d("InAppBillingOld", "Setup successful. Querying inventory.");
            billing.queryInventory();
        }
    }

    public final InAppBilling billing;
}
