/*
 * Checks the rules the app's features depend on. It covers what AppConfig derives for platform,
 * edition and locale suffix, and how many languages the list on the info screen accepts on a phone
 * and on a tablet, saved in which order. It also checks which mix of launch count, start date,
 * last review date and earlier agreement lets the review prompt show. Last, the purchase flow run
 * here must leave every gate locked until AppSettings.markPurchased grants the full version. Tests
 * set AppConfig's static fields and the preferences directly, then read the derived values back.
 */
package ru.ixmelin.obraztsov_develop.codesamples;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.billing.AppConfig;
import app.billing.AppSettings;
import app.billing.DatabaseType;
import app.billing.Settings;
import app.html.fragment.ReviewFragment;
import app.util.Dialogs;
import ru.ixmelin.obraztsov_develop.codesamples_python.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the jobs rest on: the build's edition, platform and locale suffix; the language limits;
 * the review prompt's conditions; the purchase gates with the billing stand-ins.
 */
public class RulesTest extends AppHost {
    @Test
    public void editionPlatformAndSuffixComeFromTheApplicationId() {
        // The python build gives platform code 6, edition code 2 and a suffix of just _python.
        assertEquals(DatabaseType.Python, AppConfig.getPlatform());
        assertEquals(6, AppConfig.getPlatformCode());
        assertEquals(2, AppConfig.getEditionCode());
        assertEquals("_python", AppConfig.getLocaleSuffix());

        // freeState and sqlState at 1 append _sql and _free after the platform part; the SQL
        // platform gives _sql_free without a second _sql, and Universal has no platform code, so
        // -1.
        AppConfig.freeState = 1;
        AppConfig.sqlState = 1;
        assertEquals("_python_sql_free", AppConfig.getLocaleSuffix());
        AppConfig.platform = DatabaseType.SQL;
        assertEquals("_sql_free", AppConfig.getLocaleSuffix());
        AppConfig.platform = DatabaseType.Universal;
        assertEquals(-1, AppConfig.getPlatformCode());

        // A start 1500 ms after the end yields -1 second: the result is signed, and -1.5 comes out
        // as -1, not -2.
        assertEquals(-1, AppConfig.elapsedTime(new Date(1500), new Date(0), TimeUnit.SECONDS));
    }

    /** Opens the languages tab with these languages selected. */
    private RecyclerView languages(Integer... selected) {
        MainActivity main = start();
        // The selection is saved before the info menu is clicked, so the list on the opened screen
        // shows it.
        AppSettings.saveSelectedLanguages(java.util.Arrays.asList(selected));
        shadowOf(main).clickMenuItem(R.id.menu_info);
        Activity about = follow(main);
        return find(about.findViewById(R.id.lang_select_container), RecyclerView.class);
    }

    @Test
    public void aPhoneTakesAtMostFiveLanguagesSavedInTheShownOrder() {
        // With five languages already chosen, a click on the second row is refused with the
        // max_five_lang toast.
        RecyclerView list = languages(1, 3, 4, 5, 6);
        list.getChildAt(1).performClick();
        assertEquals(AppConfig.getResString(R.string.max_five_lang), ShadowToast.getTextOfLatestToast());
        assertEquals("1", AppSettings.getSettingsKey());

        // Under the stored languageOrder 2;1, two clicks on the first row leave the key at 2;1,
        // the shown order, not the order of the clicks.
        AppSettings.getPreferences().edit().putString("languageOrder", "2;1").apply();
        list = languages(1, 2);
        list.getChildAt(0).performClick();
        list.getChildAt(0).performClick();
        assertEquals("2;1", AppSettings.getSettingsKey());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aTabletTakesMoreThanFiveLanguages() {
        // The sw600dp qualifier makes the device a tablet, where the same click on a sixth
        // language is accepted.
        RecyclerView list = languages(1, 3, 4, 5, 6);
        list.getChildAt(1).performClick();
        assertEquals("1;2", AppSettings.getSettingsKey());
    }

    /** Opens one more sample screen and tells whether its review prompt shows. */
    private boolean reviewShown(Activity list) {
        // launchCount is forced to 4 before each open, so the dates, earlier showings and the
        // agreement flag decide.
        ReviewFragment.launchCount = 4;
        return open(list, "Variables").findViewById(R.id.review_first).getVisibility() == View.VISIBLE;
    }

    @Test
    public void reviewPromptNeedsAllItsConditions() {
        Activity basics = open(start(), "Basics");
        // A last review two days ago is not enough: with the start date as set up, the prompt
        // stays hidden until startDate is moved four minutes back.
        AppSettings.setDate(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)), "reviweTimeKey");
        assertFalse(reviewShown(basics));

        AppConfig.startDate = new Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(4));
        assertTrue(reviewShown(basics));
        // With launchCount 3 instead of 4 the prompt stays hidden, so the count is one of the
        // conditions.
        ReviewFragment.launchCount = 3;
        assertFalse(open(basics, "Variables").findViewById(R.id.review_first).getVisibility() == View.VISIBLE);

        // After three showings in all, the next two opens keep it hidden, and the stored review
        // date has moved to today, 0 days elapsed.
        assertTrue(reviewShown(basics));
        assertTrue(reviewShown(basics));
        assertFalse(reviewShown(basics));
        assertFalse(reviewShown(basics));
        assertEquals(0, AppConfig.elapsedTime(AppSettings.getDate("reviweTimeKey", -9), new Date(), TimeUnit.DAYS));

        // Date and reviewPromptCount are reset so the earlier conditions hold again; isReviewOkKey
        // alone must then keep the prompt hidden.
        AppSettings.setDate(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)), "reviweTimeKey");
        ReviewFragment.reviewPromptCount = 0;
        AppSettings.getPreferences().edit().putBoolean("isReviewOkKey", true).apply();
        assertFalse(reviewShown(basics));
    }

    @Test
    public void purchaseGatesStayLockedWithTheBillingStandIns() {
        // Dark theme is asked for before start, yet it must read false afterwards, since it is not
        // allowed without the purchase.
        AppConfig.context = RuntimeEnvironment.getApplication();
        AppSettings.setDarkTheme(true);
        MainActivity main = start();
        Settings settings = AppConfig.getSettings();
        // After queryInventory and the call to d with FULL_VERSION, the assertions require the
        // purchase error toast and no purchases preference.
        settings.purchases.helperHolder.queryInventory();
        settings.purchases.billingClient.d(main, Settings.FULL_VERSION);

        assertEquals("purchase error", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.getPreferences().contains("purchases"));
        assertFalse(settings.isUnlocked() || settings.isPurchased() || settings.isAdFree());
        assertFalse(AppSettings.isAllUnlocked() || AppSettings.isDarkThemeAllowed() || AppSettings.isDarkTheme());
        // While locked, confirm returns false and leaves a dialog whose positive button, once
        // idle() has run, leads to an intent with CURRENT_TAB 2.
        assertFalse(Dialogs.confirm("?"));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        assertEquals(2, next(main).getIntExtra("CURRENT_TAB", -1));

        // One markPurchased with FULL_VERSION unlocks, removes ads and allows dark theme at once,
        // and confirm then returns true.
        AppSettings.markPurchased(Settings.FULL_VERSION);
        assertTrue(settings.isUnlocked() && settings.isAdFree() && AppSettings.isDarkThemeAllowed());
        assertTrue(Dialogs.confirm("?"));
    }
}
