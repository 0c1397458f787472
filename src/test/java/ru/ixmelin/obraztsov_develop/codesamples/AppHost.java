/*
 * Base for the Robolectric tests: before each test it sets the static fields that the app shares
 * between screens back to the values a new process has, starts a ShareServer on loopback over a
 * new temporary folder, and points each database entry's version and archive URLs at it. Tests
 * call start() to go from SplashActivity to the main screen, then follow or launch to run what
 * each screen started, with idle() draining the main looper after each launch. The other helpers
 * find views depth-first and read ListView rows, the latest dialog's message and a WebView's HTML.
 */
package ru.ixmelin.obraztsov_develop.codesamples;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.billing.AppConfig;
import app.billing.AppSettings;
import app.billing.DatabaseType;
import app.billing.FontOptions;
import app.database.DatabaseManager;
import app.download.DatabaseSource;
import app.html.fragment.ReviewFragment;
import app.html.fragment.SampleHtmlFragment;
import share.ShareServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the tests: each test starts on a new app, with the static state the
 * app keeps between screens set back as a new process has it, and the update share on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    /**
     * Folder the share serves; update tests write version and archive files into it.
     */
    protected File shareFolder;
    protected ShareServer share;
    /** The main screen that start() opened. */
    protected ActivityController<? extends Activity> root;

    @Before
    public void newProcess() throws Exception {
        // newProcess can also be called in the middle of a test, as the restart test does;
        // preferences and files on disk are left as they are, so only saved state survives it.
        AppConfig.context = null;
        AppConfig.selectedIndex = -1;
        AppConfig.localeKey = "-";
        AppConfig.settings = null;
        AppConfig.freeState = 3;
        AppConfig.sqlState = 3;
        AppConfig.platform = DatabaseType.None;
        AppConfig.startDate = new Date();
        DatabaseManager.entryCache = null;
        // Each open database is closed before the reference is dropped, and updating is cleared so
        // no check is seen as still running.
        for (DatabaseManager.DatabaseEntry entry : DatabaseManager.entries) {
            if (entry.database != null)
                entry.database.connection.close();
            entry.database = null;
            entry.source.database = null;
            entry.source.updating = false;
        }
        DatabaseManager.pendingIds.clear();
        DatabaseManager.allRecords.clear();
        DatabaseManager.databasesByRecordId.clear();
        DatabaseSource.activeDownloads = 0;
        AppSettings.viewedSamples.clear();
        // Only the first four fonts are kept, because start() appends the asset font to this
        // static list.
        FontOptions.fonts.subList(4, FontOptions.fonts.size()).clear();
        SampleHtmlFragment.adCounter = 0;
        ReviewFragment.launchCount = 0;
        ReviewFragment.reviewPromptCount = 0;

        shareFolder = Files.createTempDirectory("share").toFile();
        share = new ShareServer(shareFolder);
        for (DatabaseManager.DatabaseEntry entry : DatabaseManager.entries) {
            // File names take the entry's suffix, so each entry has its own version file and
            // archive on the share.
            DatabaseSource.versionUrls.put(entry.type, share.url("version" + entry.suffix + ".txt"));
            DatabaseSource.zipUrls.put(entry.type, share.url("update_data" + entry.suffix + ".zip"));
        }
    }

    @After
    public void stopShare() {
        // Stops the server started in newProcess.
        share.stop();
    }

    protected static void idle() {
        // Runs every task posted to the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches SplashActivity as the launcher does and follows it to the main screen. */
    protected MainActivity start() {
        // setup runs the activity up to resumed; the splash only records the intent it starts, so
        // that intent is launched here.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        root = launch(shadowOf(splash).getNextStartedActivity());
        return (MainActivity) root.get();
    }

    /** Starts the activity that the given one started last. */
    protected static Activity follow(Activity from) {
        return launch(next(from)).get();
    }

    protected static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected static ActivityController<? extends Activity> launch(Intent intent) {
        try {
            // The intent must name an explicit component; an unknown class fails the test with an
            // AssertionError.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Built with the intent, so the new activity's getIntent returns it and its extras.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the row and starts the screen it opens. */
    protected static Activity open(Activity activity, String row) {
        tap(activity, row);
        return follow(activity);
    }

    protected static String dialogMessage() {
        // String.valueOf turns a missing message into the text null.
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    protected static ListView list(Activity activity) {
        return find(activity.getWindow().getDecorView(), ListView.class);
    }

    protected static List<String> rows(Activity activity) {
        ListView list = list(activity);
        List<String> rows = new ArrayList<>();
        // Rows are counted through the adapter, so a filtered adapter yields only the rows that
        // match.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        return rows;
    }

    /** Taps the row with this text. */
    protected static void tap(Activity activity, String row) {
        ListView list = list(activity);
        int position = rows(activity).indexOf(row);
        // The row's index is passed as both position and id, with no view; if the text is absent,
        // indexOf gives -1.
        list.performItemClick(null, position, position);
        idle();
    }

    protected static String html(Activity activity) {
        // The page is the data of the last loadDataWithBaseURL call on the first WebView found.
        return shadowOf(find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data;
    }

    protected static <T> T find(android.view.View view, Class<T> type) {
        // The search is pre-order: the view itself is checked first, then children in index order,
        // and null comes back when nothing matches.
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
