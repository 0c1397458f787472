/*
 * Small static helpers: putInt saves an int through the settings preferences editor, builder
 * starts a StringBuilder, and join concatenates with no separator.
 */
package app.util;

import app.billing.AppSettings;

public class Strings {
    public static void putInt(String key, int value) {
        AppSettings.getPreferences().edit().putInt(key, value).apply();
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static String join(String... parts) {
        return String.join("", parts);
    }
}
