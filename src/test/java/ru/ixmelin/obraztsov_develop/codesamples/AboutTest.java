/*
 * Drives the About screen in Robolectric, reaching it through the main screen's menu and checking
 * what each tab's controls store in AppSettings and show on other screens. Each test opens the
 * screen with about(tab), which also keeps the main activity in main so later checks can pause and
 * resume root and read its rows or tabs. The row helpers read RecyclerView children by index, so
 * they rely on the rows being laid out already. Gated features such as the dark theme and the
 * asset font are checked both before and after a purchase is marked.
 */
package ru.ixmelin.obraztsov_develop.codesamples;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.billing.AppConfig;
import app.billing.AppSettings;
import app.billing.Settings;
import ru.ixmelin.obraztsov_develop.codesamples_python.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the About screen: settings, the locale and font pickers, languages, purchases, info.
 */
public class AboutTest extends AppHost {
    private MainActivity main;

    /** Opens the About screen from the main screen's menu, on the given tab. */
    private AboutActivity about(int tab) {
        // start() also sets root to the main screen's controller; the menu click only records the
        // About intent, which follow then launches.
        main = start();
        shadowOf(main).clickMenuItem(R.id.menu_info);
        AboutActivity about = (AboutActivity) follow(main);
        // The tab is chosen after launch, and the screen title follows the selected tab.
        about.tabHost.setCurrentTab(tab);
        return about;
    }

    private static RecyclerView rowsOf(View container) {
        return find(container, RecyclerView.class);
    }

    private static String text(RecyclerView list, int row) {
        // The row's text is the first TextView found depth-first inside that child view.
        return ((TextView) find(list.getChildAt(row), TextView.class)).getText().toString();
    }

    private static boolean checked(RecyclerView list, int row) {
        // A row counts as ticked when its CheckedTextView carries a check mark drawable, not by
        // its checked state.
        return ((CheckedTextView) list.getChildAt(row).findViewById(R.id.checked_text)).getCheckMarkDrawable() != null;
    }

    @Test
    public void tabsComeInTheirOrder() {
        AboutActivity about = about(0);
        assertEquals(4, about.tabHost.getTabWidget().getTabCount());
        assertEquals("Languages", about.getTitle());
        about.tabHost.setCurrentTab(2);
        assertEquals("Purchases", about.getTitle());
    }

    @Test
    public void fontSizeFollowsTheSeekBarAndTheHeldPlusButton() throws Exception {
        AboutActivity about = about(1);
        ((SeekBar) about.findViewById(R.id.seek_bar_zoom)).setProgress(120);
        assertEquals(150, AppSettings.getTextZoom());
        assertEquals("Font size  18.00", ((TextView) about.findViewById(R.id.font_size_label)).getText().toString().replace(',', '.'));

        View plus = about.findViewById(R.id.plus_button);
        // Holding plus keeps stepping the zoom on the main looper; the loop sleeps 25 ms and idles
        // up to 200 times, about 5 s, until the zoom reaches 160.
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int i = 0; i < 200 && AppSettings.getTextZoom() < 160; i++) {
            Thread.sleep(25);
            idle();
        }
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(AppSettings.getTextZoom() >= 160);

        // A cancelled press, as when the finger slides away, stops the steps too.
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        // The first wait lets any step already due run, and the zoom read after it must stay the
        // same through a further 600 ms.
        Thread.sleep(300);
        idle();
        int zoom = AppSettings.getTextZoom();
        Thread.sleep(600);
        idle();
        assertEquals(zoom, AppSettings.getTextZoom());
    }

    @Test
    public void darkThemeIsGatedAndRestartsTheScreen() {
        AboutActivity about = about(1);
        Switch dark = about.findViewById(R.id.dark_switch);
        // Without the purchase, checking the switch is undone and the question dialog shows
        // instead.
        dark.setChecked(true);
        assertFalse(dark.isChecked());
        assertFalse(AppSettings.isDarkTheme());
        assertEquals(AppConfig.getResString(R.string.dark_theme_qestion), dialogMessage());

        AppSettings.markPurchased(Settings.DARK_THEME);
        dark.setChecked(true);
        assertTrue(AppSettings.isDarkTheme());
        // With the purchase, the screen finishes and starts itself again with CURRENT_TAB 1, the
        // tab it was on.
        assertTrue(about.isFinishing());
        assertEquals(1, next(about).getIntExtra("CURRENT_TAB", -1));
    }

    @Test
    public void lastTopicAndBackButtonSwitchesAreSaved() {
        AboutActivity about = about(1);
        ((Switch) about.findViewById(R.id.last_id_topic_switch)).setChecked(true);
        // Checking the last-topic switch stores 0 as the last topic id.
        assertEquals(0, AppSettings.getLastTopicId());
        ((Switch) about.findViewById(R.id.back_button_switch)).setChecked(false);
        assertFalse(AppSettings.isHomeButtonShown());
    }

    @Test
    public void localePickerSavesOnDoneAndTheListFollows() {
        AboutActivity about = about(1);
        about.findViewById(R.id.select_local_button).performClick();
        Activity locals = follow(about);
        RecyclerView list = locals.findViewById(R.id.locals_recycler_view);
        // At first the row for the current locale, row 0, is ticked; a click moves the tick to row
        // 1.
        assertTrue(checked(list, 0));
        list.getChildAt(1).performClick();
        assertFalse(checked(list, 0));
        // Done saves the chosen key, here ru, and resuming the main screen reloads its rows in
        // that locale.
        shadowOf(locals).clickMenuItem(R.id.menu_done);

        assertEquals("ru", AppSettings.getLocaleKey());
        root.pause().resume();
        idle();
        assertEquals(Arrays.asList("Основы", "Строки"), rows(main));

        // With a stored key that no locale has, Done closes the picker and keeps the key.
        AppConfig.localeKey = "xx";
        about.findViewById(R.id.select_local_button).performClick();
        locals = follow(about);
        shadowOf(locals).clickMenuItem(R.id.menu_done);
        assertTrue(locals.isFinishing());
        assertEquals("ru", AppSettings.getLocaleKey());
    }

    @Test
    public void fontPickerGatesTheAssetFontAndSavesOnUp() {
        AboutActivity about = about(1);
        about.findViewById(R.id.select_font_button).performClick();
        Activity fonts = follow(about);
        RecyclerView list = fonts.findViewById(R.id.locals_recycler_view);
        // The asset font is row 4 and carries the full version mark; clicking it asks the question
        // and leaves the row unticked.
        assertEquals("DejaVuSansMono [full version]", text(list, 4));
        list.getChildAt(4).performClick();
        assertEquals(AppConfig.getResString(R.string.font_qestion), dialogMessage());
        assertFalse(checked(list, 4));

        list.getChildAt(3).performClick();
        // Up saves the choice: row 3 is serif, and a sample page opened afterwards is styled with
        // it.
        shadowOf(fonts).clickMenuItem(android.R.id.home);
        assertEquals("serif", AppSettings.getFont().name);
        assertTrue(html(open(open(main, "Basics"), "Variables")).contains("font-family: serif"));
    }

    @Test
    public void languagesAreTickedAndTheMainTabsFollow() {
        AboutActivity about = about(0);
        RecyclerView list = rowsOf(about.findViewById(R.id.lang_select_container));
        assertEquals("Python 2 [ under development ]", text(list, 1));

        // A finger presses Python 2's move button, drags it up over Python 3 and lets go.
        int[] button = new int[2];
        // The drag starts 10 px inside Python 2's move button and ends at the top of row 0, in
        // window coordinates.
        list.getChildAt(1).findViewById(R.id.move_button).getLocationInWindow(button);
        int[] target = new int[2];
        list.getChildAt(0).getLocationInWindow(target);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++)
            about.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], button[0] + 10, (i == 0 ? button[1] : target[1]) + 10, 0));
        assertEquals("Python 3", text(list, 1));
        // The new order is kept under languageOrder as 2;1, and the settings key takes the same
        // value.
        assertEquals("2;1", AppSettings.getPreferences().getString("languageOrder", ""));
        assertEquals("2;1", AppSettings.getSettingsKey());
        root.pause().resume();
        idle();
        // After a resume the main screen's first tab follows the new order.
        assertEquals("Python 2", ((TextView) main.tabWidget.getChildTabViewAt(0).findViewById(android.R.id.title)).getText());

        // With tab 2 selected, unticking row 0, now Python 2, leaves only 1 in the key; unticking
        // the last language is refused with a toast.
        main.tabHost.setCurrentTabByTag("2");
        list.getChildAt(0).performClick();
        assertEquals("1", AppSettings.getSettingsKey());
        list.getChildAt(1).performClick();
        assertEquals("1", AppSettings.getSettingsKey());
        assertEquals(AppConfig.getResString(R.string.min_one_lang), ShadowToast.getTextOfLatestToast());

        root.pause().resume();
        idle();
        // The main screen then shows one tab and moves selectedIndex to the language that is left.
        assertEquals(1, main.tabWidget.getTabCount());
        assertEquals(1, AppConfig.selectedIndex);
    }

    @Test
    public void purchasesAreListedAndAPurchaseAnswersUnpaid() {
        AboutActivity about = about(2);
        RecyclerView list = rowsOf(about.findViewById(R.id.in_app_container));
        // Three purchase rows are listed; under the test runner a purchase click ends in the
        // purchase error toast and changes nothing.
        assertEquals(3, list.getChildCount());
        assertEquals("full_version: not bought", text(list, 0));

        list.getChildAt(0).performClick();
        assertEquals("purchase error", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.isPurchased(Settings.FULL_VERSION));
        assertEquals("full_version: not bought", text(list, 0));
    }

    @Test
    public void infoShowsNameAndVersion() {
        AboutActivity about = about(3);
        String info = ((TextView) find(about.findViewById(R.id.info_container), TextView.class)).getText().toString();
        // The info tab's first TextView holds both the app name and the version.
        assertTrue(info.contains("Code samples: Python"));
        assertTrue(info.contains("1.0"));
    }
}
