/*
 * Start screen that prepares the shared state, including theme, locale, settings and the bundled
 * databases. It rebuilds the last topic's ancestor path into DatabaseManager.pendingIds and
 * reconciles the dark theme with any system change. It also appends the asset fonts to
 * FontOptions, then opens MainActivity and finishes.
 */
package ru.ixmelin.obraztsov_develop.codesamples;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.AppConfig;
import app.billing.AppSettings;
import app.billing.FontOptions;
import app.billing.Settings;
import app.database.ColorDatabase;
import app.database.DatabaseManager;
import app.model.FontInfo;
import app.util.Strings;

import java.util.LinkedList;
import java.util.List;

import ru.ixmelin.obraztsov_develop.codesamples_python.R;

/**
 * Это стартовое окно.
 * Именно тут восстанавливается история тем
 */

public class SplashActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.context = this;

        setTheme(AppSettings.isDarkTheme() ? R.style.AppThemeDark : R.style.AppTheme);

        if (AppConfig.localeKey.equals("-")) {
            // Ключ стоит на дефолт => берем ключ из настроек
            AppConfig.localeKey = AppSettings.getLocaleKey();
        }

        // Settings are created once per process, or again after they have been marked dirty.
        if (AppConfig.settings == null || AppConfig.settingsDirty) {
            AppConfig.settings = new Settings();
            AppConfig.settingsDirty = false;
        }

        DatabaseManager.unpackBundled();

        // Если не первый запуск, то берем прошлую историю
        int id = AppSettings.getLastTopicId();
        // -1 means no earlier history, so no path is restored.
        if (id > -1) {

            int lastTopicId = id;
            // Restores the tab index that MainActivity stores under lastIdLang when a tab changes.
            id = AppSettings.getPreferences().getInt("lastIdLang", -1);
            if (id > -1) {
                AppConfig.selectedIndex = id;
            }
            ColorDatabase db = DatabaseManager.getDatabase();
            // Берем текущую тему со всеми родителями и добавляем в очередь
            // !!! Пока устанавливаем вручную вложенность
            int maxTopicLevel = 10;

            String fieldList = "";
            String leftJoinList = "";
            // Each pass joins one more parent level. For i = 2 it adds ", t2.id_topic as
            // id_topic2" and "left join topic t2 on t2.id_topic = t1.id_topic_parent", which gives
            // the columns id_topic1 to id_topic10.
            for (int i = 2; i <= maxTopicLevel; i++) {
                fieldList += ", t" + i + ".id_topic as id_topic" + i;
                leftJoinList += "left join topic t" + i + " on \n " +
                        " t" + i + ".id_topic = t" + (i - 1) + ".id_topic_parent \n";
            }
            String sql = "select t1.id_topic as id_topic1 [fieldList]  \n" +
                    "from topic t1\n [leftJoinList] where t1.id_topic = " + lastTopicId + " \n";
            sql = sql.replace("[fieldList]", fieldList);
            sql = sql.replace("[leftJoinList]", leftJoinList);
            SQLiteDatabase dbConnection = db.getConnection();
            Cursor cursor = dbConnection.rawQuery(sql, null);
            cursor.moveToFirst();
            LinkedList<Integer> pendingTopicQueue = new LinkedList<>();
            if (cursor.getCount() > 0) {
                pendingTopicQueue = new LinkedList<>();
                // Columns run from the topic itself at index 0 to its farthest ancestor at index
                // 9, and reading them backwards puts the root first. For example, topic 7 with
                // parent 3 and root 1 gives the queue 1, 3, 7; absent levels read as 0 and are
                // skipped.
                if (cursor.getColumnCount() > (maxTopicLevel - 2)) {
                    for (int i = maxTopicLevel - 1; i >= 0; i--) {
                        int pathTopicId = cursor.getInt(i);
                        if (pathTopicId > 0) {
                            pendingTopicQueue.add(pathTopicId);
                        }
                    }
                }
            }
            cursor.close();
            // Hands the path to DatabaseManager; the queue is empty when the topic row was not
            // found.
            DatabaseManager.pendingIds = pendingTopicQueue;
        }

        // Без доступа к тёмной теме выключаем её, иначе применяем поменявшуюся системную тему
        Boolean darkMode;
        if (AppConfig.isSettingsOn() || AppSettings.isDarkThemeAllowed()){
            // The stored flag is the one MainActivity writes on each start; when the system
            // setting has changed since then, it is adopted as the dark theme.
            boolean lastSystemDark = AppSettings.getPreferences().getBoolean("lastSystemDarkKey", false);
            if (AppSettings.isSystemDark() != lastSystemDark){
                darkMode =  AppSettings.isSystemDark();
                AppSettings.setDarkTheme(darkMode);
            }
        } else{
            darkMode = false;
            AppSettings.setDarkTheme(darkMode);
        }

        // The ad counter starts again from 0 on every launch.
        Strings.putInt("noAdCount", 0);

        List<FontInfo> fonts = FontOptions.fonts;
        try {
            String[] files = AppConfig.context.getAssets().list("fonts");
            // The list is static: the asset fonts that an earlier start listed at its end stay.
            if (files != null && !fonts.get(fonts.size() - 1).custom) {
                for (String fileWithExt : files) {
                    // Splits at the last dot, so "Mono.ttf" gives the name "Mono" and the
                    // extension "ttf". With no dot, or only a leading one, the whole name is kept
                    // and the extension is "".
                    int extIndex = fileWithExt.lastIndexOf('.');
                    String ext;
                    if (extIndex > 0) {
                        ext = fileWithExt.substring(extIndex + 1);
                        fileWithExt = fileWithExt.substring(0, extIndex);
                    } else {
                        ext = "";
                    }
                    FontInfo font = new FontInfo(fileWithExt, true, ext);
                    FontOptions.fonts.add(font);
                }
            }
        } catch (Exception e) {
            // Any failure, such as the asset list throwing or the font list being empty, only
            // prints its message, and startup continues.
            System.out.println(e.getMessage());
        }

        // Переходим на главное
        startActivity(new Intent(this, MainActivity.class));
        // Уничтожаем  активити со сплешем
        finish();
    }
}
