package app.html.fragment;

import android.view.ViewTreeObserver;
import android.widget.TabWidget;

import ru.ixmelin.obraztsov_develop.codesamples.AboutActivity;
import ru.ixmelin.obraztsov_develop.codesamples_python.R;

/**
 * Fills the About screen's tabs once the tab widget has a width: languages (only with more than
 * one record), settings, purchases and info, each showing its container and tagged with its title.
 */
public class TabLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AboutActivity activity;
    public final TabWidget tabWidget;

    public TabLayoutListener(AboutActivity activity, TabWidget tabWidget) {
        this.activity = activity;
        this.tabWidget = tabWidget;
    }

    @Override
    public void onGlobalLayout() {
        if (tabWidget.getWidth() > 0 && tabWidget.getTabCount() == 0) {
            if (AboutActivity.hasMultipleRecords())
                addTab(R.string.tab_languages, R.id.lang_select_container);
            addTab(R.string.tab_settings, R.id.setting_container);
            addTab(R.string.tab_purchases, R.id.in_app_container);
            addTab(R.string.tab_info, R.id.info_container);
            activity.tabHost.setCurrentTab(activity.currentTab);
        }
    }

    public final void addTab(int titleId, int containerId) {
        String title = activity.getString(titleId);
        activity.tabHost.addTab(activity.tabHost.newTabSpec(title).setIndicator(title).setContent(containerId));
    }
}
