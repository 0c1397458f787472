package app.billing;

import com.android.billingclient.api.Purchase;

import java.util.Arrays;
import java.util.List;

import ru.ixmelin.obraztsov_develop.codesamples_python.R;

/**
 * The products on sale and the checks on what is bought. Creating it sets up billing; the checks
 * read only the purchases that the billing code recorded.
 */
public class Settings {
    public static final String FULL_VERSION = "full_version";
    public static final String DARK_THEME = "dark_theme";
    public static final String NO_ADS = "no_ads";

    public final PurchaseManager purchases = new PurchaseManager(this);

    public Settings() {
        purchases.initialize();
    }

    public List<String> getSkus() {
        return Arrays.asList(FULL_VERSION, DARK_THEME, NO_ADS);
    }

    public boolean isQueryPending() {
        return false;
    }

    public boolean isUnlocked() {
        return purchases.isUnlocked();
    }

    public boolean isPurchased() {
        return purchases.isUnlocked();
    }

    public boolean isAdFree() {
        return isUnlocked() || AppSettings.isPurchased(NO_ADS);
    }

    public void showPurchase(int topicId) {
        AppConfig.showConfirmDialog("", AppConfig.getResString(R.string.need_pay_question), AboutClickListener.instance, null);
    }

    /**
     * Stand-in for an interstitial ad: no ad network is referenced by the code, so a plain dialog
     * shows where the ad would be.
     */
    public void showAd(int index) {
        AppConfig.showMessageDialog("", AppConfig.getResString(R.string.ad));
    }

    public void handlePurchase(Purchase purchase) {
        AppSettings.markPurchased(purchase.c());
    }

    public void onPurchasesUpdated(List<Purchase> purchases) {
        for (Purchase purchase : purchases)
            if (purchase.a() == 1)
                handlePurchase(purchase);
    }

    public void onSubscriptionPurchased(Purchase purchase) {
        handlePurchase(purchase);
    }
}
