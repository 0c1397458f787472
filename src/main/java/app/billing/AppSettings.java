package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import app.database.DatabaseManager;
import app.model.DatabaseItem;
import app.model.DatabaseRecord;
import app.model.FontInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The user's choices and what the app remembers, in the preferences of AppConfig.context.
 */
public class AppSettings {
    /**
     * The viewed sample codes per language index, as stored under "viewedSamples" + index.
     */
    public static final Map<Integer, String> viewedSamples = new HashMap<>();

    public static SharedPreferences getPreferences() {
        return AppConfig.context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean isDarkTheme() {
        return getPreferences().getBoolean("darkTheme", false);
    }

    public static void setDarkTheme(Boolean dark) {
        getPreferences().edit().putBoolean("darkTheme", dark).apply();
    }

    public static boolean isSystemDark() {
        int mode = AppConfig.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkThemeAllowed() {
        return isPurchased(Settings.DARK_THEME) || isAllUnlocked();
    }

    public static boolean isAllUnlocked() {
        return isPurchased(Settings.FULL_VERSION);
    }

    /**
     * Only the billing code records a purchase, when the store reports it as bought.
     */
    public static void markPurchased(String sku) {
        Set<String> bought = new HashSet<>(getPreferences().getStringSet("purchases", Collections.emptySet()));
        bought.add(sku);
        getPreferences().edit().putStringSet("purchases", bought).apply();
    }

    public static boolean isPurchased(String sku) {
        return getPreferences().getStringSet("purchases", Collections.emptySet()).contains(sku);
    }

    public static String getLocaleKey() {
        return getPreferences().getString("localKey", "en");
    }

    public static void saveLocale(String key) {
        getPreferences().edit().putString("localKey", key).apply();
    }

    /**
     * The chosen locale, or the database's default one when the saved key matches none.
     */
    public static DatabaseItem getLocale() {
        DatabaseItem locale = AppConfig.findCurrentLocale();
        return locale != null ? locale : DatabaseManager.getItems().get(0);
    }

    /**
     * The saved font, matched ignoring case, else the first one.
     */
    public static FontInfo getFont() {
        String name = getPreferences().getString("fontName", "");
        for (FontInfo font : FontOptions.fonts)
            if (font.name.equalsIgnoreCase(name))
                return font;
        return FontOptions.fonts.get(0);
    }

    /**
     * The sample text size in percent, set on the settings tab and by pinching the sample.
     */
    public static int getTextZoom() {
        return getPreferences().getInt("textZoom", 100);
    }

    public static void setTextZoom(int zoom) {
        getPreferences().edit().putInt("textZoom", zoom).apply();
    }

    /**
     * -1 while the last topic is not to be remembered.
     */
    public static int getLastTopicId() {
        return getPreferences().getInt("lastIdTopic", -1);
    }

    public static boolean isHomeButtonShown() {
        return getPreferences().getBoolean("showBackBotton", true);
    }

    /**
     * A copy of the favourite sample codes of the language, free to change.
     */
    public static Set<String> getBestList(int index) {
        return new HashSet<>(getPreferences().getStringSet("bestList" + index, Collections.emptySet()));
    }

    public static String getViewedList() {
        int index = AppConfig.selectedIndex;
        if (!viewedSamples.containsKey(index))
            viewedSamples.put(index, getPreferences().getString("viewedSamples" + index, ""));
        return viewedSamples.get(index);
    }

    public static boolean isViewed(int code) {
        return (";" + getViewedList()).contains(";" + code + ";");
    }

    /**
     * The stored date; when none is stored, today moved by the given days is stored and given.
     */
    public static Date getDate(String key, int days) {
        if (!getPreferences().contains(key))
            setDate(new Date(new Date().getTime() + TimeUnit.DAYS.toMillis(days)), key);
        return new Date(getPreferences().getLong(key, 0));
    }

    public static void setDate(Date date, String key) {
        getPreferences().edit().putLong(key, date.getTime()).apply();
    }

    /**
     * The ids of the selected languages joined by ";", the same object until they change; empty
     * selects all.
     */
    public static String getSettingsKey() {
        return getPreferences().getString("selectedLanguages", "");
    }

    public static List<Integer> getSelectedLanguageIds() {
        List<Integer> ids = new ArrayList<>();
        for (String id : getSettingsKey().split(";"))
            if (!id.isEmpty())
                ids.add(Integer.parseInt(id));
        if (ids.isEmpty())
            for (DatabaseRecord language : getLanguages())
                ids.add(language.id);
        return ids;
    }

    public static void saveSelectedLanguages(List<Integer> ids) {
        getPreferences().edit().putString("selectedLanguages", TextUtils.join(";", ids)).apply();
    }

    /**
     * Every language record, in the saved order; records the order does not know yet come last.
     */
    public static List<DatabaseRecord> getLanguages() {
        List<String> order = Arrays.asList(getPreferences().getString("languageOrder", "").split(";"));
        List<DatabaseRecord> languages = new ArrayList<>(DatabaseManager.getRecords());
        languages.sort(Comparator.comparingInt(language -> {
            int position = order.indexOf(String.valueOf(language.id));
            return position < 0 ? Integer.MAX_VALUE : position;
        }));
        return languages;
    }

    public static void saveLanguages(List<DatabaseRecord> languages) {
        List<Integer> ids = new ArrayList<>();
        for (DatabaseRecord language : languages)
            ids.add(language.id);
        getPreferences().edit().putString("languageOrder", TextUtils.join(";", ids)).apply();
    }
}
