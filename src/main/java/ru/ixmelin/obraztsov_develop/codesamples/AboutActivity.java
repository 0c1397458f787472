/*
 * Hosts a settings fragment, an in-app fragment, an info fragment and, when there is more than one
 * database record, a language selection fragment inside a TabHost. Callers open it through
 * createIntent or createIntentForTab, which pass the starting tab as the CURRENT_TAB extra; a
 * saved instance state overrides that value. onCreate registers the activity as AppConfig.context
 * and applies the dark theme before inflating the layout. onResume registers it again so that
 * static dialogs use this screen. refreshInAppList lets other code rebind the in-app fragment's
 * list.
 */
package ru.ixmelin.obraztsov_develop.codesamples;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.html.fragment.InAppFragment;
import app.html.fragment.InfoFragment;
import app.html.fragment.LanguageSelectFragment;
import app.html.fragment.SettingsFragment;
import app.html.fragment.TabLayoutListener;
import app.billing.AppConfig;
import app.billing.AppSettings;
import app.database.DatabaseManager;

import ru.ixmelin.obraztsov_develop.codesamples_python.R;

public class AboutActivity extends AppCompatActivity {
    public int currentTab = 0;
    public Boolean darkTheme = false;
    public TabHost tabHost;
    public InAppFragment inAppFragment;
    public boolean showDarkDialog = false;

    public static Intent createIntent(Context context) {
        // Uses tab index 2 when hasMultipleRecords is true and 1 otherwise; the language fragment
        // below is added under the same condition.
        int tab_index = 1;
        if (hasMultipleRecords())
            tab_index = 2;
        return AboutActivity.createIntentForTab(context, tab_index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.context = this;
        darkTheme = AppSettings.isDarkTheme();
        // The theme must be set before setContentView so that the inflated views pick it up.
        if (darkTheme) {
            setTheme(R.style.AppThemeDark);
            getWindow().setNavigationBarColor(
                    getResources().getColor(R.color.colorNavBarDark));
        }

        // Builds or refreshes AppConfig's cached Settings before the layout and fragments are
        // created.
        AppConfig.getSettings();
        setContentView(R.layout.activity_about);
        currentTab = getIntent().getIntExtra("CURRENT_TAB", 0);
        showDarkDialog = getIntent().getBooleanExtra("SHOW_DARK_DIALOG", false);

        // After recreation, the tab saved in onSaveInstanceState replaces the intent's extra.
        if (savedInstanceState != null)
            currentTab = savedInstanceState.getInt("CURRENT_TAB", 0);

        final FragmentManager manager = getSupportFragmentManager();
        Fragment settingsFragment = manager.findFragmentById(R.id.setting_container);
        // Each fragment is added only when its container is empty. After recreation the
        // FragmentManager restores the earlier fragments, and adding them again would stack
        // duplicates.
        if (settingsFragment == null) {
            Fragment fragment = new SettingsFragment();
            Bundle args = new Bundle();
            // Passes the intent's dark-dialog flag on to the new fragment.
            args.putBoolean("SHOW_DARK_DIALOG", showDarkDialog);

            fragment.setArguments(args);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.setting_container, fragment);
            transaction.commit();
        }

        // Keeps a reference to the restored or newly created fragment so that refreshInAppList can
        // reach its adapter.
        inAppFragment = (InAppFragment) manager.findFragmentById(R.id.in_app_container);
        if (inAppFragment == null) {
            inAppFragment = new InAppFragment();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.in_app_container, inAppFragment);
            transaction.commit();
        }

        Fragment select_language = manager.findFragmentById(R.id.lang_select_container);
        // With zero or one record, no language fragment is added and its container stays empty.
        if (select_language == null && DatabaseManager.getRecords().size() > 1) {
            Fragment lang_fragment = new LanguageSelectFragment();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.lang_select_container, lang_fragment);
            transaction.commit();
        }

        Fragment info = manager.findFragmentById(R.id.info_container);
        if (info == null) {
            Fragment info_fragment = new InfoFragment();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.info_container, info_fragment);
            transaction.commit();
        }

        tabHost = findViewById(R.id.tabHost);
        // A TabHost found with findViewById needs setup() before its tabs can be used.
        tabHost.setup();
        TabWidget tabWidget = tabHost.getTabWidget();
        tabWidget.setBackgroundResource(darkTheme?R.color.colorTabHostDark:R.color.colorTextBackground);
        // The activity title becomes the tag of the newly selected tab.
        tabHost.setOnTabChangedListener(this::setTitle);
        tabWidget.getViewTreeObserver().addOnGlobalLayoutListener(new TabLayoutListener(this, tabWidget));
        ActionBar ab = getSupportActionBar();
        if (ab != null) ab.setDisplayHomeAsUpEnabled(true);
    }

    public static boolean hasMultipleRecords() {
        return DatabaseManager.getRecords().size() > 1;
    }

    public static Intent createIntentForTab(Context context, int tabIndex) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.putExtra("CURRENT_TAB",tabIndex);
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.context = this;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putInt("CURRENT_TAB",tabHost.getCurrentTab());
    }

    public void refreshInAppList() {
        // Does nothing until inAppFragment exists; otherwise it rebinds rows 0 to size-1 of the
        // in-app list.
        if (inAppFragment != null) {
            int size = inAppFragment.adapter.outer.items.size();
            inAppFragment.adapter.notifyItemRangeChanged(0, size);
        }
    }
}
