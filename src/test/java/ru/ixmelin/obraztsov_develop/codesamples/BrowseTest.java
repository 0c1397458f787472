/*
 * Runs the main screen's paths in Robolectric against the bundled database: language tabs and root
 * topics, opening topics and samples, reopening the remembered topic after a restart, switching
 * tabs on a locked sample, search, favourites, the two-pane layout and restoring state after
 * recreate. Each test begins with start(), and later screens are launched from the intents the
 * previous screen recorded. The bundled data gives the expected rows, for example Basics holds
 * Variables and Loops and Strings holds Formatting and Slicing.
 */
package ru.ixmelin.obraztsov_develop.codesamples;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import app.billing.AppConfig;
import app.billing.AppSettings;
import app.billing.FontOptions;
import app.billing.Settings;
import app.database.DatabaseManager;
import ru.ixmelin.obraztsov_develop.codesamples_python.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the main screen: start, browse, read, tabs, search, favourites, two panes, recreate.
 */
public class BrowseTest extends AppHost {
    @Test
    public void startShowsLanguageTabsAndRootTopics() {
        MainActivity main = start();

        // Starting copies the bundled database into the database directory as data.sqlite.
        assertTrue(new File(DatabaseManager.getDirectory(), "data.sqlite").exists());
        assertTrue(FontOptions.fonts.get(FontOptions.fonts.size() - 1).custom);
        assertEquals("Python code samples", main.getTitle());
        assertEquals(2, main.tabWidget.getTabCount());
        // Tab tags are language numbers, and tag 1 is selected at first.
        assertEquals("1", main.tabHost.getCurrentTabTag());
        assertEquals(Arrays.asList("Basics", "Strings"), rows(main));

        // A relaunch in the same process lists the asset font once.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A second splash in the same process leaves five fonts, the four built-in ones and the
        // asset font.
        assertEquals(5, FontOptions.fonts.size());
    }

    @Test
    public void restartReopensTheRememberedTopicInTheSavedLanguage() throws Exception {
        MainActivity main = start();
        // With lastIdTopic stored as 0 and the tab tagged 2 selected, opening Strings and pausing
        // it is the state the restart must bring back.
        AppSettings.getPreferences().edit().putInt("lastIdTopic", 0).apply();
        main.tabHost.setCurrentTabByTag("2");
        tap(main, "Strings");
        launch(next(main)).pause();

        newProcess();
        MainActivity restarted = start();
        // The restarted main screen starts the remembered topic on its own, and follow launches
        // it.
        Activity reopened = follow(restarted);

        assertEquals(2, AppConfig.selectedIndex);
        assertEquals("Strings", reopened.getTitle());
        assertEquals(Arrays.asList("Formatting", "Slicing"), rows(reopened));
    }

    @Test
    public void topicOpensItsChildrenAndUpOrSwipeGoesBack() {
        MainActivity main = start();
        Activity basics = open(main, "Basics");

        assertEquals("Basics", basics.getTitle());
        assertEquals(Arrays.asList("Variables", "Loops"), rows(basics));
        shadowOf(basics).clickMenuItem(android.R.id.home);
        assertTrue(basics.isFinishing());

        Activity strings = open(main, "Strings");
        View list = list(strings);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A horizontal swipe from x 10 to x 600 in 10 ms finishes the topic screen just as Up
        // does.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 600, 10, 0));
        assertTrue(strings.isFinishing());
    }

    @Test
    public void sampleOpensInInfoModeAndIsMarkedViewed() {
        Activity sample = open(open(start(), "Basics"), "Variables");

        assertEquals("Variables", sample.getTitle());
        String html = html(sample);
        assertTrue(html.contains("A variable is a name bound to a value."));
        assertTrue(html.contains("font-family: monospace"));
        assertTrue(html.contains("href=\"https://play.example.org/p/variables\">Playground"));
        // Opening Variables marks sample 11 as viewed.
        assertTrue(AppSettings.isViewed(11));
    }

    @Test
    public void languageTabReloadsAndALockedTopicRefusesTheSwitch() {
        MainActivity main = start();
        // A sample opens in a MainActivity too, which has its own language tabs.
        MainActivity sample = (MainActivity) open(open(main, "Strings"), "Formatting");
        // Selecting tab 2 sets selectedIndex to 2 and reloads the page in that language.
        sample.tabHost.setCurrentTabByTag("2");
        assertEquals(2, AppConfig.selectedIndex);
        assertTrue(html(sample).contains("Python 2 formats with the % operator."));
        sample.tabHost.setCurrentTabByTag("1");

        // Loops opens while the purchase is stored; removing the purchases key afterwards makes
        // the tab switch ask to pay and keep tab 1.
        AppSettings.markPurchased(Settings.FULL_VERSION);
        MainActivity locked = (MainActivity) open(open(main, "Basics"), "Loops");
        AppSettings.getPreferences().edit().remove("purchases").apply();
        locked.tabHost.setCurrentTabByTag("2");

        assertEquals("1", locked.tabHost.getCurrentTabTag());
        assertEquals(1, AppConfig.selectedIndex);
        assertEquals(AppConfig.getResString(R.string.need_pay_question), dialogMessage());
    }

    @Test
    public void searchFiltersTheTopicList() {
        MainActivity main = start();
        SearchView search = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.menu_topic_search).getActionView();

        // The query ING matches Strings, Formatting and Slicing regardless of case, so topics at
        // both levels are listed.
        search.setQuery("ING", false);
        assertEquals(Arrays.asList("Strings", "Formatting", "Slicing"), rows(main));
        // An empty submitted query brings back the root list.
        search.setQuery("", true);
        assertEquals(Arrays.asList("Basics", "Strings"), rows(main));
    }

    @Test
    public void starMarksAFavouriteThatTheRootListLeadsTo() {
        MainActivity main = start();
        Activity sample = open(open(main, "Strings"), "Slicing");
        ImageButton star = sample.findViewById(R.id.best_button);
        star.performClick();
        // Favourites are kept per language as a set of sample ids as strings; Slicing is 22.
        assertEquals(Collections.singleton("22"), AppSettings.getBestList(1));

        root.pause().resume();
        idle();
        // After a resume, a Favourites row follows the root topics while the set is not empty.
        assertEquals(Arrays.asList("Basics", "Strings", "Favourites"), rows(main));
        Activity favourites = open(main, "Favourites");
        assertEquals("Favourites", favourites.getTitle());
        assertEquals(Collections.singletonList("Slicing"), rows(favourites));

        star.performClick();
        // A second click on the star removes the sample again.
        assertTrue(AppSettings.getBestList(1).isEmpty());
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp")
    public void wideScreenShowsListAndSampleSideBySide() {
        MainActivity main = start();
        tap(main, "Basics");
        ActivityController<? extends Activity> screen = launch(next(main));
        Activity basics = screen.get();
        // At 900 dp width the topic screen shows a right pane for the sample.
        assertEquals(View.VISIBLE, basics.findViewById(R.id.right_fragment_container).getVisibility());

        tap(basics, "Variables");
        // In two panes a tapped sample loads in the right pane and no activity is started.
        assertNull(shadowOf(basics).getNextStartedActivity());
        assertTrue(html(basics).contains("A variable is a name bound to a value."));
        ((SearchView) shadowOf(basics).getOptionsMenu().findItem(R.id.menu_topic_search).getActionView()).setQuery("str", false);
        tap(basics, "Strings");
        screen.pause();
        // Slicing is chosen on the screen that Strings opened while the first one is paused.
        tap(follow(basics), "Slicing");
        screen.resume();
        basics.findViewById(R.id.best_button).performClick();
        // The star on the resumed screen still marks Variables, 11, which its own pane shows.
        assertEquals(Collections.singleton("11"), AppSettings.getBestList(1));
        basics.findViewById(R.id.hide_button).performClick();
        // The hide button removes the left pane.
        assertEquals(View.GONE, basics.findViewById(R.id.left_fragment_container).getVisibility());
    }

    @Test
    public void recreateBringsBackTopicFavouritesSampleAndAboutTab() {
        MainActivity main = start();
        tap(main, "Basics");
        ActivityController<? extends Activity> basics = launch(next(main));
        basics.recreate();
        idle();
        assertEquals("Basics", basics.get().getTitle());
        assertEquals(Arrays.asList("Variables", "Loops"), rows(basics.get()));

        main.bestTopicIds.add("22");
        Bundle mainState = new Bundle();
        // The main screen saves its favourites under BEST_LIST_0.
        root.saveInstanceState(mainState);
        assertEquals(Collections.singletonList("22"), Arrays.asList(mainState.getStringArray("BEST_LIST_0")));

        tap(basics.get(), "Variables");
        ActivityController<? extends Activity> sample = launch(next(basics.get()));
        Bundle sampleState = new Bundle();
        sample.saveInstanceState(sampleState);
        // htmlCode is zeroed before the restore, and the restored page must still show the
        // sample's text.
        DatabaseManager.getDatabase().htmlCode = 0;
        Activity restored = Robolectric.buildActivity(MainActivity.class, sample.getIntent()).setup(sampleState).get();
        assertTrue(html(restored).contains("A variable is a name bound to a value."));
        assertEquals("Variables", restored.getTitle());

        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        idle();
        about.get().tabHost.setCurrentTab(3);
        about.recreate();
        idle();
        // The About screen keeps tab 3 and its title across recreate.
        assertEquals(3, about.get().tabHost.getCurrentTab());
        assertEquals("Info", about.get().getTitle());
    }
}
