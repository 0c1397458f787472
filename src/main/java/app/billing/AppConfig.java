/*
 * Holds app-wide static state and derives the build's platform, edition and SQL codes from one
 * package-name string, caching each answer in a static field after the first call. getPlatform is
 * the root: getPlatformCode, getSqlCode and getLocaleSuffix all go through it, and getLocaleSuffix
 * also appends markers from getSqlCode and getEditionCode. The static context must be set by the
 * running activity before getResString, the dialog helpers or the layout checks run, because each
 * of them reads resources or builds views from it. Settings and the current locale item are
 * likewise built lazily from AppSettings and DatabaseManager.
 */
package app.billing;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.database.DatabaseManager;
import app.model.DatabaseItem;

import ru.ixmelin.obraztsov_develop.codesamples_python.R;

public class AppConfig {
    // application id, searched for the edition and language keywords
    private static final String allPackages = "ru.ixmelin.sample_dev.codesamples_python";
    /**
     * Set by the activities in onCreate and onResume so that the static helpers below use the
     * foreground screen; while it is null, those calls throw NullPointerException.
     */
    public static Context context = null;
    public static int selectedIndex = -1;
    /**
     * "-" means the key has not been loaded yet. findCurrentLocale replaces it from AppSettings on
     * first use, and LocalsActivity overwrites it when a locale is chosen.
     */
    public static String localeKey = "-";
    public static Settings settings = null;
    public static Boolean enabledFlag = true;
    public static Date startDate = new Date();
    public static String siteUrl = "http://full_v.com";
    /**
     * None means the platform has not been derived yet; getPlatform fills this field once.
     */
    public static DatabaseType platform = DatabaseType.None;
    /**
     * 3 means not yet computed; getEditionCode stores 1 or 2 here.
     */
    public static int freeState = 3;
    /**
     * 3 means not yet computed; getSqlCode stores 1 or 2 here.
     */
    public static int sqlState = 3;
    /**
     * Setting this to true makes the next getSettings call build a fresh Settings object.
     */
    public static boolean settingsDirty = false;

    public static Settings getSettings() {
        // Builds Settings lazily, or rebuilds it once after settingsDirty is raised. Clearing the
        // flag lets later calls reuse the same object.
        if (settings == null || settingsDirty) {
            settings = new Settings();
            settingsDirty = false;
        }
        return settings;
    }

    public static boolean isSettingsOn()
    {
        return getSettings().isUnlocked();
    }

    /**
     * The licence key table of this build: 2 is the table of the current keys.
     */
    public static int getVariantCode() {
        return 2;
    }

    public static boolean hasLanguageList() {
        return !AppSettings.getLanguages().isEmpty();
    }

    public static DatabaseType getPlatform() {
        if (platform != DatabaseType.None)
            return platform;
        // The first keyword found in the lowercased string wins, so the order matters:
        // "javascript" is tested before "java", and "sqlen" before "sql", because the shorter
        // keyword is contained in the longer one. With the current string no earlier keyword
        // occurs, so the result is Python. A string with none of the keywords gives Universal.
        if (allPackages.toLowerCase().contains("1c"))
            platform = DatabaseType._1C;
        else if (allPackages.toLowerCase().contains("javascript"))
            platform = DatabaseType.JavaScript;
        else if (allPackages.toLowerCase().contains("java"))
            platform = DatabaseType.Java;
        else if (allPackages.toLowerCase().contains("swift"))
            platform = DatabaseType.Swift;
        else if (allPackages.toLowerCase().contains("cplus"))
            platform = DatabaseType.CPlus;
        else if (allPackages.toLowerCase().contains("csharp"))
            platform = DatabaseType.CSharp;
        else if (allPackages.toLowerCase().contains("python"))
            platform = DatabaseType.Python;
        else if (allPackages.toLowerCase().contains("php"))
            platform = DatabaseType.PHP;
        else if (allPackages.toLowerCase().contains("golang"))
            platform = DatabaseType.Golang;
        else if (allPackages.toLowerCase().contains("kotlin"))
            platform = DatabaseType.Kotlin;
        else if (allPackages.toLowerCase().contains("sqlen"))
            platform = DatabaseType.SqlEN;
        else if (allPackages.toLowerCase().contains("sql"))
            platform = DatabaseType.SQL;
        else
            platform = DatabaseType.Universal;
        return platform;
    }

    public static long elapsedTime(Date start, Date end, TimeUnit unit) {
        // Subtracts the millisecond timestamps and converts with TimeUnit.convert, which
        // truncates: 90,000 ms in MINUTES gives 1. The result is negative when end precedes start.
        long duration = end.getTime() - start.getTime();
        return unit.convert(duration, TimeUnit.MILLISECONDS);
    }

    public static int getPlatformCode() {
        // Several platforms share code 1, and Universal or None falls through to -1. With the
        // current package this returns 6 for Python.
        switch (getPlatform()) {
            case _1C:
                return 1;
            case SQL:
                return 1;
            case Java:
                return 2;
            case Swift:
                return 1;
            case CPlus:
                return 5;
            case CSharp:
                return 3;
            case PHP:
                return 10;
            case Python:
                return 6;
            case Golang:
                return 8;
            case Kotlin:
                return 9;
            case SqlEN:
                return 1;
            case JavaScript:
                return 7;
            default:
                return -1;
        }
    }

    public static int getEditionCode() {
        int result;
        if (freeState != 3)
            return freeState;
        // The current string has no "free", so this yields 2 and caches it in freeState.
        if (allPackages.toLowerCase().contains("free"))
            result = 1; // Free version;
        else
            result = 2;
        freeState = result;
        return result;
    }

    public static int getSqlCode() {
        int result;
        if (sqlState != 3)
            return sqlState;
        // SQL counts here only when "sql" appears and the platform itself is not SQL, so a SqlEN
        // build gives 1. The current string has no "sql", which gives 2.
        if (allPackages.toLowerCase().contains("sql") && getPlatform() != DatabaseType.SQL)
            result = 1; // With SQL Version;
        else
            result = 2;
        sqlState = result;
        return result;
    }

    public static String getResString(int stringResId) {
        return context.getString(stringResId);
    }

    public static void showMessageDialog(String title, String text) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Fills builder.P, the AlertParams that create() reads, directly. With a null OK listener,
        // the button only dismisses the dialog.
        AlertController.AlertParams params = builder.P;
        params.mTitle = title;
        params.mMessage = text;
        params.mPositiveButtonText = params.mContext.getText(android.R.string.ok);
        params.mPositiveButtonListener = null;
        builder.create().show();
    }

    public static void showConfirmDialog(String title, String text, DialogInterface.OnClickListener yesCommand,
                                  DialogInterface.OnClickListener noCommand) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertController.AlertParams params = builder.P;
        params.mTitle = title;
        params.mMessage = text;
        params.mPositiveButtonText = params.mContext.getText(android.R.string.yes);
        // yesCommand runs when Yes is tapped.
        params.mPositiveButtonListener = yesCommand;
        params.mNegativeButtonText = params.mContext.getText(android.R.string.no);
        params.mNegativeButtonListener = null;
        builder.create().show();
    }

    public static DatabaseItem findCurrentLocale() {
        // Loads the saved key on first use only. The loop then returns the first item whose key
        // matches, or null when none matches or the list is empty.
        if (localeKey.equals("-"))
            localeKey = AppSettings.getLocaleKey();

        for(DatabaseItem item: DatabaseManager.getItems())
            if (item.key.equals(localeKey))
                return item;
        return null;
    }

    public static String getLocaleSuffix() {
        String result = "";
        // Puts the platform part first; Universal adds nothing here, so the suffix can stay empty.
        // With the current package the whole result is "_python".
        switch (getPlatform()) {
            case _1C:
                result = "_1c";
                break;
            case Java:
                result = "_java";
                break;
            case CSharp:
                result = "_csharp";
                break;
            case CPlus:
                result = "_cplus";
                break;
            case Swift:
                result = "_swift";
                break;
            case Python:
                result = "_python";
                break;
            case PHP:
                result = "_php";
                break;
            case JavaScript:
                result = "_javascript";
                break;
            case Golang:
                result = "_golang";
                break;
            case Kotlin:
                result = "_kotlin";
                break;
            case SQL:
                result = "_sql";
                break;
            case SqlEN:
                result = "_sqlen";
                break;
            default:
                break;
        }
        // Reads the field directly, because the getPlatform call in the switch above has already
        // filled it. The "_sql" part comes before "_free" when both apply.
        if (AppConfig.getSqlCode() == 1
                && platform != DatabaseType.SQL)
            result = result + "_sql";
        if (AppConfig.getEditionCode() == 1) // free version
            result = result + "_free";
        return result;
    }

    public static boolean hasMultipleLocales() {
        // True for a Universal build whatever the entry count; otherwise true only when
        // DatabaseManager has more than one entry.
        return AppConfig.getPlatform() == DatabaseType.Universal
                || DatabaseManager.getEntries().size() > 1;
    }

    public static Boolean isLandscape() {
        // The boolean comes from the resource variant that matches the current configuration of
        // context.
        return context.getResources().getBoolean(R.bool.is_land);
    }

    public static Boolean isTablet() {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }
}
