/*
 * Main screen that hosts a tab strip, a left fragment and, on wide screens, a right fragment. Tab
 * changes set AppConfig.selectedIndex and reload the left fragment, which shows either a menu or,
 * in info mode, a sample. Each database's topicId and sampleTopicId are mirrored in two maps keyed
 * by DatabaseType. saveTopicState copies values from the databases into the maps, onResume writes
 * them back, and onSaveInstanceState and onCreate carry them across recreation in entry order. On
 * resume the screen compares its cached theme, locale, settings key, best list and update stamp
 * with the current ones, then reloads the fragment or restarts itself when any of them has
 * changed.
 */
package ru.ixmelin.obraztsov_develop.codesamples;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.html.fragment.AdFragment;
import app.html.fragment.BaseFragment;
import app.html.fragment.MenuFragment;
import app.html.fragment.SampleHtmlFragment;
import app.billing.AppConfig;
import app.billing.AppSettings;
import app.billing.DatabaseType;
import app.database.ColorDatabase;
import app.database.DatabaseManager;
import app.util.Dialogs;
import app.util.Strings;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import ru.ixmelin.obraztsov_develop.codesamples_python.R;

/**
 * Главное активити-класс
 */

public class MainActivity extends AppCompatActivity implements SampleHtmlFragment.HideHost {

    /**
     * Root topic id; onResume reloads the fragment when the best list has changed and the current
     * topic is this one or MenuFragment.BEST_TOPIC_ID.
     */
    public static final int INITIAL_TOPIC_ID = 0;

    public BaseFragment leftFragment;
    public BaseFragment rightFragment;
    public TabHost tabHost;
    public TabWidget tabWidget;
    /**
     * Tag of the last accepted tab, used to switch back when a locked topic refuses a tab change
     * in info mode.
     */
    public String currentTabTag = "1";
    /**
     * Best-list snapshot for the selected index, taken in onResume only at topic index 0 and
     * compared on the next resume.
     */
    public Set<String> bestTopicIds = new HashSet<>();
    public boolean infoMode;
    public boolean needPay;
    /**
     * Stays -1 until the first tab change or resume; onResume refreshes the tabs when the
     * selection has moved away from it.
     */
    public int lastSelectedTab = -1;
    /**
     * Baseline that refreshIfStale compares against the stored update stamp; it is set in onCreate
     * and again after each reload.
     */
    public Date lastUpdate;
    public double lastVersion;
    public String languageCode;
    public Boolean darkTheme;
    /**
     * Settings key seen at creation or at the last tab refill in onResume.
     */
    public String cachedSettingsKey;

    /**
     * topicId per database type, filled in onCreate by saveTopicState(false) or from the saved
     * bundle. Every entry type needs a value before onResume, onSaveInstanceState or
     * getCurrentTopicIndex read it, because get on a missing key returns null and unboxing null to
     * int throws.
     */
    public final HashMap<DatabaseType, Integer> topicPositions = new HashMap<>();
    /**
     * sampleTopicId per database type, refreshed on every saveTopicState call, including the one
     * in onPause.
     */
    public final HashMap<DatabaseType, Integer> savedTopicPositions = new HashMap<>();

    /**
     * Reloads when the stored update stamp or the database version has moved past what this screen
     * last saw; it only reloads when either check fails, then stamps the current time and version.
     */
    public void refreshIfStale() {
        boolean isUpdated = lastUpdate.compareTo(AppSettings.getDate("lastUpdateKey", -5)) >= 0;
        isUpdated = isUpdated && lastVersion >= DatabaseManager.getDatabase().getRelease();
        if (!isUpdated) {
            lastUpdate = new Date();
            lastVersion = DatabaseManager.getDatabase().getRelease();
            // Empties the tab strip so that the layout listener registered in onCreate, which
            // fills tabs only when the count is 0, builds them again.
            tabHost.getTabWidget().removeAllViews();
            reloadFragment();
        }
    }

    @Override
    public void onHide() {
        // The instanceof check is already false for null, so only a menu pane toggles, for example
        // VISIBLE to GONE on one call and back on the next.
        boolean isMenu = leftFragment != null && leftFragment instanceof MenuFragment;
        if (isMenu) {
            LinearLayout leftLinearLayout = findViewById(R.id.left_fragment_container);
            leftLinearLayout.setVisibility(leftLinearLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.context = this;

        DatabaseManager.unpackBundled();

        SharedPreferences.Editor editor = AppSettings.getPreferences().edit();
        // Records the current system dark state; SplashActivity compares it with the system on the
        // next start to detect a system theme change.
        editor.putBoolean("lastSystemDarkKey", AppSettings.isSystemDark());
        editor.apply();

        // Dark theme is forced off before darkTheme is read, so the theme applied below matches
        // what is allowed.
        if (AppSettings.isDarkTheme() && !AppSettings.isDarkThemeAllowed()) {
            AppSettings.setDarkTheme(Boolean.FALSE);
        }

        darkTheme = AppSettings.isDarkTheme();
        if (darkTheme) {
            // Must run before setContentView further down so that the inflated layout picks up the
            // dark style.
            setTheme(R.style.AppThemeDark);
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorNavBarDark));
        }

        if (AppConfig.localeKey.equals("-")) {
            // Ключ стоит на дефолт => берем ключ из настроек
            AppConfig.localeKey = AppSettings.getLocaleKey();
        }

        // -1 means no selection yet: take the first language id when a list exists, otherwise the
        // platform code.
        if (AppConfig.selectedIndex == -1) {
            AppConfig.selectedIndex = AppConfig.hasLanguageList()
                    ? AppSettings.getLanguages().get(0).id
                    : AppConfig.getPlatformCode();
        }

        DatabaseManager.checkUpdates(false);

        tabHost = findViewById(R.id.tabHost);
        infoMode = getIntent().getBooleanExtra("ACTIVITY_INFO", false);
        needPay = getIntent().getBooleanExtra("NEED_PAY", false);
        cachedSettingsKey = AppSettings.getSettingsKey();
        // Fills both maps from the databases, so every entry type has a value before the restore
        // below or onResume reads them.
        saveTopicState(false);
        languageCode = AppConfig.localeKey;
        if (savedInstanceState != null) {
            int i = 0;
            for (DatabaseManager.DatabaseEntry entry : DatabaseManager.getEntries()) {
                i++;
                // The counter starts at 1, so entry order must match between save and restore.
                int idTopic = savedInstanceState.getInt("ID_TOPIC" + i, -1);
                topicPositions.remove(entry.type);
                topicPositions.put(entry.type, idTopic);
                // A missing key yields -1, which is then pushed into both the map and the
                // database.
                entry.database.topicId = idTopic;

                int sampleTopicId = savedInstanceState.getInt("SAMPLE_TOPIC" + i, -1);
                savedTopicPositions.remove(entry.type);
                savedTopicPositions.put(entry.type, sampleTopicId);
                entry.database.sampleTopicId = sampleTopicId;
            }

            // Восстанавливаем любимые
            int topicIndex = getCurrentTopicIndex();
            // Only a list saved while the topic index was 0 is read back, matching the key built
            // in onSaveInstanceState.
            if (topicIndex == 0) {
                String key = "BEST_LIST_" + topicIndex;
                String[] ids = savedInstanceState.getStringArray(key);
                if (ids != null) {
                    bestTopicIds = new HashSet<>(Arrays.asList(ids));
                }
            }
        }
        // Starting baseline for refreshIfStale.
        lastUpdate = new Date();
        lastVersion = DatabaseManager.getDatabase().getRelease();

        setContentView(R.layout.activity_main);

        tabHost = findViewById(R.id.tabHost);
        // A TabHost obtained through findViewById needs setup before tabs can be added.
        tabHost.setup();
        tabWidget = tabHost.getTabWidget();
        tabWidget.setBackgroundResource(darkTheme ? R.color.colorTabHostDark : R.color.colorTextBackground);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Changes are ignored while only one tab exists and the cached settings key is
                // longer than one character.
                if (tabWidget.getTabCount() == 1 && cachedSettingsKey.length() > 1) {
                    return;
                }
                // Tab tags are numeric ids; a tag that is not a number makes parseInt throw.
                int newId = Integer.parseInt(tabId);
                boolean isLocked;
                if (leftFragment != null && infoMode) {
                    // In info mode the new index is applied temporarily so the database queried
                    // below is read under it. The query checks the need_pay flag of that
                    // database's sampleTopicId, and a missing row counts as unlocked.
                    int tempId = AppConfig.selectedIndex;
                    AppConfig.selectedIndex = newId;
                    ColorDatabase db = DatabaseManager.getDatabase();
                    String sql = "select need_pay from topic where   topic.id_topic = " + db.sampleTopicId;
                    Cursor cursor = db.getConnection().rawQuery(sql, null);
                    cursor.moveToFirst();
                    isLocked = !cursor.isAfterLast() && cursor.getInt(0) > 0;
                    cursor.close();
                    if (isLocked && !AppConfig.getSettings().isPurchased() && !AppSettings.isAllUnlocked()) {
                        // Если в инфо режиме тема платная, то отменяем переход
                        tabHost.setCurrentTabByTag(currentTabTag);
                        AppConfig.getSettings().showPurchase(newId);
                        AppConfig.selectedIndex = tempId;
                        return;
                    }
                }
                currentTabTag = tabId;
                AppConfig.selectedIndex = newId;
                lastSelectedTab = newId;
                // Persisted under the same key name that SplashActivity reads from preferences to
                // restore AppConfig.selectedIndex on the next start.
                Strings.putInt("lastIdLang", newId);
                // Обновляем интерфейс
                reloadFragment();
            }
        });

        tabWidget.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits until the strip has a width, and fills it only when empty, so later layout
                // passes do not add duplicate tabs.
                if (tabWidget.getWidth() > 0) {
                    if (tabWidget.getTabCount() == 0) {
                        Dialogs.fillTabs(tabHost, MainActivity.this);
                    }
                }
            }
        });

        FragmentManager fm = getSupportFragmentManager();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen width in dp, for example 1280 px at density 2.0 gives 640, which selects the
        // two-pane layout.
        int widthDp = (int) (dm.widthPixels / getResources().getDisplayMetrics().density);
        // Starts from the configured tablet flag but is forced false when the single-pane branch
        // runs.
        boolean isTablet = AppConfig.isTablet();
        // Two panes only above 600 dp and outside info mode; info mode always uses the single left
        // pane.
        if (widthDp > 600 && !infoMode) {

            LinearLayout rightLayout = findViewById(R.id.right_fragment_container);
            rightLayout.setVisibility(View.VISIBLE);
            // After recreation the fragment manager returns the restored fragment, so a new one is
            // created only on the first creation.
            rightFragment = (BaseFragment) fm.findFragmentById(R.id.right_fragment_container);

            if (rightFragment == null){
                SampleHtmlFragment sampleFragment = new SampleHtmlFragment();
                Bundle args = new Bundle();
                args.putBoolean("IS_TABLET", isTablet);
                args.putBoolean("NEED_PAY", needPay);
                sampleFragment.setArguments(args);
                rightFragment = sampleFragment;
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.right_fragment_container, (Fragment) rightFragment);
                ft.commit();
            }

        } else {
            isTablet = false;
        }

        // Same rule as the right pane: reuse a restored fragment and otherwise create a sample
        // fragment for info mode or a menu.
        leftFragment = (BaseFragment) fm.findFragmentById(R.id.left_fragment_container);
        if (leftFragment == null) {

            if (infoMode) {
                SampleHtmlFragment sampleFragment = new SampleHtmlFragment();
                Bundle args = new Bundle();
                args.putBoolean("IS_TABLET", isTablet);
                args.putBoolean("NEED_PAY", needPay);
                sampleFragment.setArguments(args);
                leftFragment = sampleFragment;
            } else {
                leftFragment = new MenuFragment();
            }

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.left_fragment_container, (Fragment) leftFragment);
            ft.commit();
        }

        // Gives the menu a reference to the right pane, which is null in the single-pane layout.
        if (leftFragment instanceof  MenuFragment){
            ((MenuFragment)leftFragment).detailFragment = rightFragment;
        }

        // Показываем рекламу в соответствии с текущими настройками
        updateAdFragment();

        if (AppSettings.isHomeButtonShown()) {
            // The up arrow shows below the root topic or in info mode; pressing it finishes this
            // activity.
            boolean showHomeAsUp = getCurrentTopicIndex() > 0 || infoMode;
            getSupportActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    // region lifecycle

    @Override
    public boolean canHide() {
        // Only a menu in the left pane can be hidden, the same condition that onHide checks before
        // toggling.
        return leftFragment != null && leftFragment instanceof MenuFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the databases when the screen is destroyed; MyApplication does the same when the
        // process starts.
        DatabaseManager.deleteDatabases(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Обработка нажатия на кнопки в меню
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_info:
                startActivity(AboutActivity.createIntentForTab(this, 0));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing true refreshes only savedTopicPositions and the lastIdTopic stamp;
        // topicPositions keep their values from creation or restore.
        saveTopicState(true);
    }

    @Override
    public void onResume() {

        super.onResume();

        AppConfig.context = this;
        int index;
        for (DatabaseManager.DatabaseEntry entry : DatabaseManager.getEntries()) {
            // Pushes the stored positions back into every database; in two-pane mode htmlCode is
            // also set to the sample topic id.
            index = topicPositions.get(entry.type);
            entry.database.topicId = index;
            if (rightFragment != null) {
                index = savedTopicPositions.get(entry.type);
                entry.database.sampleTopicId = index;
                entry.database.htmlCode = index;
            }
        }

        ColorDatabase db = DatabaseManager.getDatabase();
        // The title uses the sample topic in info mode and the menu topic otherwise; index 0 shows
        // the main title.
        index = infoMode ? db.sampleTopicId : db.topicId;
        String title = index == 0 ? db.context.getString(R.string.main_title) : db.getTopicName(index, db.getLanguage(), db.getDefaultLanguage());
        setTitle(title);

        // The theme was changed elsewhere, so the same intent is restarted with animations
        // suppressed on both the finish and the start.
        if (darkTheme != AppSettings.isDarkTheme()) {
            darkTheme = AppSettings.isDarkTheme();
            int themeId = darkTheme ? R.style.AppThemeDark : R.style.AppTheme;
            setTheme(themeId);
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }

        // The selection changed somewhere else since the last resume, so the tab labels are
        // refreshed.
        if (lastSelectedTab != -1 && lastSelectedTab != AppConfig.selectedIndex) {
            Dialogs.refreshTabs(tabHost);
        }

        int topicIndex = getCurrentTopicIndex();
        Set<String> ids = new HashSet<>();
        // The best list matters only at the root topic; at any other topic an empty set is
        // compared.
        if (topicIndex == 0) {
            ids = AppSettings.getBestList(AppConfig.selectedIndex);
        }
        if (leftFragment != null) {
            // Reload when the fragment shows another topic index. Otherwise reload when the best
            // list changed while on the root or best topic, or when the locale key changed.
            if (leftFragment.getTopicIndex() != topicIndex) {
                reloadFragment();
            } else {
                boolean isBest = false;
                if (!ids.equals(bestTopicIds)) {
                    int topicId = DatabaseManager.getDatabase().topicId;
                    isBest = topicId == INITIAL_TOPIC_ID || topicId == MenuFragment.BEST_TOPIC_ID;
                }
                if (isBest) {
                    reloadFragment();
                } else if (!languageCode.equals(AppConfig.localeKey)) {
                    reloadFragment();
                }
            }

            if (cachedSettingsKey != AppSettings.getSettingsKey()) {
                Dialogs.fillTabs(tabHost, this);
                cachedSettingsKey = AppSettings.getSettingsKey();
                // освежаем содержимое
                reloadFragment();
            }

            // Also reloads the data after an update, then brings the ad pane in line with the
            // current purchase state.
            refreshIfStale();
            updateAdFragment();
        }
        // Recorded so the next resume can tell whether the selection changed while the screen was
        // away.
        lastSelectedTab = AppConfig.selectedIndex;
        if (topicIndex == 0) {
            bestTopicIds = new HashSet<>(ids);
        }

        languageCode = AppConfig.localeKey;
    }

    public final void saveTopicState(boolean refreshCurrent) {
        for (DatabaseManager.DatabaseEntry entry : DatabaseManager.getEntries()) {
            if (!refreshCurrent) {
                topicPositions.remove(entry.type);
                topicPositions.put(entry.type, entry.database.topicId);
            }
            savedTopicPositions.remove(entry.type);
            savedTopicPositions.put(entry.type, entry.database.sampleTopicId);
        }
        // The current database's topicId is written under lastIdTopic only when a last topic id
        // already exists.
        if (AppSettings.getLastTopicId() > -1) {
            Strings.putInt("lastIdTopic", DatabaseManager.getDatabase().topicId);
        }
    }

    public final void updateAdFragment() {
        // Only edition code 1 without ad-free shows ads; the ad fragment is added once, and in
        // every other case the container is hidden.
        boolean isFreemium = AppConfig.getEditionCode() == 1;
        boolean showSub = isFreemium && !AppConfig.getSettings().isAdFree();
        if (showSub) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment adFragment = fm.findFragmentById(R.id.ad_fragment_container);
            if (adFragment == null) {
                adFragment = new AdFragment();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.ad_fragment_container, adFragment);
                ft.commit();
            }
        } else {
            View frameLayout = findViewById(R.id.ad_fragment_container);
            frameLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same 1-based counter and entry order that onCreate reads back.
        int i = 0;
        for (DatabaseManager.DatabaseEntry entry : DatabaseManager.getEntries()) {
            i++;
            outState.putInt("ID_TOPIC" + i, topicPositions.get(entry.type));
            outState.putInt("SAMPLE_TOPIC" + i, savedTopicPositions.get(entry.type));
        }
        // The best list is saved only when it is non-empty, under a key that carries the current
        // topic index.
        if (bestTopicIds != null && bestTopicIds.size() > 0) {
            String key = "BEST_LIST_" + getCurrentTopicIndex();
            outState.putStringArray(key, bestTopicIds.toArray(new String[bestTopicIds.size()]));
        }
    }

    /**
     * Position stored for the current database's type; reading it requires that saveTopicState or
     * a restore has filled the map.
     */
    public final int getCurrentTopicIndex() {
        DatabaseType type = DatabaseManager.getDatabase().type;
        return topicPositions.get(type);
    }

    /**
     * Every refresh path goes through this method, and it does nothing when no left fragment
     * exists.
     */
    public final void reloadFragment() {
        if (leftFragment != null){
            leftFragment.reload();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        if (AppSettings.isDarkTheme()) {
            MenuItem item = menu.findItem(R.id.menu_info);
            item.setIcon(R.drawable.settings_dark);
        }

        // On phones in info mode the search item is hidden, although its listener is still
        // attached.
        MenuItem searchMenuItem = menu.findItem(R.id.menu_topic_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        // На мобильной версии убираем поиск если в режиме инфо
        boolean hideSearch = infoMode && !AppConfig.isTablet();
        if (hideSearch) {
            searchMenuItem.setVisible(false);
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both submit and every keystroke trim and lower-case the text before reloading,
                // so "  Loop " becomes "loop" and the list filters as the user types.
                query = query.trim().toLowerCase();
                DatabaseManager.getDatabase().setSearchQuery(query);
                reloadFragment();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                newText = newText.trim().toLowerCase();
                DatabaseManager.getDatabase().setSearchQuery(newText);
                reloadFragment();
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

// endregion
}
