/*
 * Drives the sample screen opened from Basics, then Variables, and checks what its controls and
 * web view do. Sharing and long press depend on the full-version purchase, the new-line button
 * rewrites the page, and a two-finger spread sets and stores the text zoom. Links go to the about
 * screen or the browser, or stay in the page, and a counter tracks playground tries. The review
 * prompt appears a day after first start, and the free edition's banner and interstitial go once
 * ad-free is bought. Purchases are granted with AppSettings.markPurchased, and time is moved on by
 * rewriting the stored dates.
 */
package ru.ixmelin.obraztsov_develop.codesamples;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.billing.AppConfig;
import app.billing.AppSettings;
import app.billing.Settings;
import app.html.fragment.AdFragment;
import ru.ixmelin.obraztsov_develop.codesamples_python.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the sample screen: its actions, the review prompt and the ads.
 */
public class SampleActionsTest extends AppHost {
    private Activity openVariables() {
        return open(open(start(), "Basics"), "Variables");
    }

    @Test
    public void shareAndLongPressAreGatedByThePurchase() {
        // Before purchase the send button starts nothing and asks the code_copy_sent_question
        // instead, and the long-click listener returns true, consuming the press.
        Activity sample = openVariables();
        sample.findViewById(R.id.send_button).performClick();
        assertNull(next(sample));
        assertEquals(AppConfig.getResString(R.string.code_copy_sent_question), dialogMessage());
        WebView web = sample.findViewById(R.id.html_web_view);
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));

        // After the purchase the button sends a chooser wrapping an intent with the sample title
        // as subject and its code as text; the long press returns false, so the web view's own
        // handling runs.
        AppSettings.markPurchased(Settings.FULL_VERSION);
        sample.findViewById(R.id.send_button).performClick();
        Intent chooser = next(sample);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("Variables", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("count = 10"));
        assertFalse(shadowOf(web).getOnLongClickListener().onLongClick(web));
    }

    @Test
    public void newLineToggleRebuildsTheSample() {
        Activity sample = openVariables();
        // The toggle must store newLineKey, reload the page without the pre style and confirm with
        // the new_line_activated toast.
        assertTrue(html(sample).contains("white-space: pre;"));
        sample.findViewById(R.id.new_line_button).performClick();

        assertTrue(AppSettings.getPreferences().getBoolean("newLineKey", false));
        assertFalse(html(sample).contains("white-space: pre;"));
        assertEquals(AppConfig.getResString(R.string.new_line_activated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pinchZoomIsAppliedAndSaved() {
        WebView web = openVariables().findViewById(R.id.html_web_view);
        // A spread from 100 to 150 px must leave text zoom 150, both stored by AppSettings and set
        // on the web view.
        pinch(web, 100);
        pinch(web, 150);

        assertEquals(150, AppSettings.getTextZoom());
        assertEquals(150, web.getSettings().getTextZoom());
    }

    /**
     * Builds one ACTION_MOVE event with two pointers, ids 0 and 1, the first at the origin and the
     * second at distance on the x axis, so their gap equals distance; the count 2 matches both
     * arrays.
     */
    private static void pinch(View view, float distance) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[1].x = distance;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void linksOpenAboutOrTheBrowserAndCountPlaygroundTries() {
        Activity basics = open(start(), "Basics");
        Activity sample = open(basics, "Variables");
        WebView web = sample.findViewById(R.id.html_web_view);

        // A link under siteUrl/buy opens AboutActivity, a playground link opens an ACTION_VIEW
        // intent and lowers playTryKey from its default 10 to 9, and a discuss link leaves the
        // count as it is.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AppConfig.siteUrl + "/buy");
        assertEquals(AboutActivity.class.getName(), next(sample).getComponent().getClassName());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://play.example.org/p/variables");
        assertEquals(Intent.ACTION_VIEW, next(sample).getAction());
        assertEquals(9, AppSettings.getPreferences().getInt("playTryKey", 10));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://code-samples.example.org/discuss");
        assertEquals(9, AppSettings.getPreferences().getInt("playTryKey", 10));

        // After nine more playground tries a freshly opened page links to siteUrl instead of
        // showing Playground, and buying the full version brings Playground back.
        for (int i = 0; i < 9; i++)
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://play.example.org/p/variables");
        String html = html(open(basics, "Variables"));
        assertTrue(html.contains("href=\"" + AppConfig.siteUrl + "\">"));
        assertFalse(html.contains(">Playground</a>"));
        AppSettings.markPurchased(Settings.FULL_VERSION);
        assertTrue(html(open(basics, "Variables")).contains(">Playground</a>"));
    }

    @Test
    public void reviewPromptADayAfterTheFirstStartLeadsToTheStoreOrToFeedback() {
        // With the start date ten minutes back, five opens on the same day never show the prompt.
        AppConfig.startDate = new Date(System.currentTimeMillis() - 10 * 60000);
        Activity basics = open(start(), "Basics");
        for (int i = 0; i < 5; i++)
            assertEquals(View.GONE, open(basics, "Variables").findViewById(R.id.review_first).getVisibility());

        aDayPasses();
        Activity sample = open(basics, "Variables");
        assertEquals(View.VISIBLE, sample.findViewById(R.id.review_first).getVisibility());
        sample.findViewById(R.id.review_first_yes).performClick();
        sample.findViewById(R.id.review_send_yes).performClick();
        assertEquals("market://details?id=" + sample.getPackageName(), next(sample).getDataString());
        assertTrue(AppSettings.getPreferences().getBoolean("isReviewOkKey", false));

        // The no path leads to the message prompt, whose yes button opens an ACTION_SENDTO intent.
        sample.findViewById(R.id.review_first_no).performClick();
        sample.findViewById(R.id.review_message_yes).performClick();
        assertEquals(Intent.ACTION_SENDTO, next(sample).getAction());
    }

    /** The clock moves a day on: each date the app stored is a day older. */
    private static void aDayPasses() {
        // One editor collects every change and applies them once; each Long value is shifted back
        // by 86,400000 ms whatever its key, and values of other types, such as the int playTryKey,
        // stay as they are.
        SharedPreferences.Editor editor = AppSettings.getPreferences().edit();
        for (Map.Entry<String, ?> entry : AppSettings.getPreferences().getAll().entrySet())
            if (entry.getValue() instanceof Long)
                editor.putLong(entry.getKey(), (Long) entry.getValue() - TimeUnit.DAYS.toMillis(1));
        editor.apply();
    }

    @Test
    public void freeEditionShowsTheBannerUnlessAdFreeIsBought() {
        // freeState 1 makes the build free, so the start screen carries an AdFragment; after
        // NO_ADS the next screen has no fragment there and the container is GONE.
        AppConfig.freeState = 1;
        MainActivity main = start();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.ad_fragment_container) instanceof AdFragment);

        AppSettings.markPurchased(Settings.NO_ADS);
        MainActivity adFree = (MainActivity) open(main, "Basics");
        assertNull(adFree.getSupportFragmentManager().findFragmentById(R.id.ad_fragment_container));
        assertEquals(View.GONE, adFree.findViewById(R.id.ad_fragment_container).getVisibility());
    }

    @Test
    public void everyThirdSampleViewOfTheFreeEditionShowsTheInterstitialUntilAdFree() {
        // The launch counts as the first view and the first pause and resume as the second; the
        // second pause and resume, the third view, brings up the ad dialog.
        AppConfig.freeState = 1;
        Activity basics = open(start(), "Basics");
        tap(basics, "Variables");
        ActivityController<? extends Activity> sample = launch(next(basics));
        sample.pause().resume();
        assertNull(ShadowDialog.getLatestDialog());

        sample.pause().resume();
        assertEquals(AppConfig.getResString(R.string.ad), dialogMessage());
        // After NO_ADS three more opens add no dialog, so only the one ad dialog has been shown.
        AppSettings.markPurchased(Settings.NO_ADS);
        for (int i = 0; i < 3; i++)
            open(basics, "Variables");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
