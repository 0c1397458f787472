package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.billing.AppConfig;
import app.billing.DatabaseType;
import app.billing.HtmlFormatter;
import app.model.DatabaseField;
import app.model.DatabaseItem;
import app.model.DatabaseRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One SQLite file of samples (schema in src/main/sql/data.sql): topics with their names per
 * locale, samples per language record, the records, the locales and the colour pairs; its release
 * is the file's user_version. It also keeps where the screens stand in it: the listed topic and its
 * depth, the shown sample and the search text.
 */
public class ColorDatabase {
    public final Context context;
    public final DatabaseType type;
    public final SQLiteDatabase connection;
    public int topicId = 0;
    public int sampleTopicId = 0;
    public int htmlCode = 0;
    public int level = 0;
    public int recordOffset = 1;
    public int count = 0;
    public Map<String, String> colorMap = null;
    public String searchQuery = "";
    public List<DatabaseRecord> records = null;
    public List<DatabaseItem> items = null;

    public ColorDatabase(Context context, String fileName, DatabaseType type, String suffix) {
        this.context = context;
        this.type = type;
        connection = SQLiteDatabase.openDatabase(DatabaseManager.getDirectory() + fileName, null, SQLiteDatabase.OPEN_READONLY);
    }

    public SQLiteDatabase getConnection() {
        return connection;
    }

    /**
     * Loaded once, so the indexes DatabaseManager gives the records stay with them.
     */
    public List<DatabaseRecord> getRecords() {
        if (records == null) {
            records = new ArrayList<>();
            Cursor cursor = connection.rawQuery("select id, name, is_ready, discuss_url, locked, size from record order by id", null);
            while (cursor.moveToNext()) {
                DatabaseRecord record = new DatabaseRecord();
                record.id = cursor.getInt(0);
                record.name = cursor.getString(1);
                record.isReady = cursor.getInt(2) > 0;
                record.discussUrl = cursor.getString(3);
                record.locked = cursor.getInt(4) > 0;
                record.size = cursor.getInt(5);
                record.database = this;
                records.add(record);
            }
            cursor.close();
            count = records.size();
        }
        return records;
    }

    /**
     * The locales, the default one first; loaded once, so the same items compare equal.
     */
    public List<DatabaseItem> getItems() {
        if (items == null) {
            items = new ArrayList<>();
            Cursor cursor = connection.rawQuery("select key, name from locale order by rowid", null);
            while (cursor.moveToNext())
                items.add(new DatabaseItem(cursor.getString(0), cursor.getString(1)));
            cursor.close();
        }
        return items;
    }

    public double getRelease() {
        return DatabaseUtils.longForQuery(connection, "pragma user_version", null);
    }

    public String getLanguage() {
        return AppConfig.localeKey;
    }

    public String getDefaultLanguage() {
        return getItems().get(0).key;
    }

    /**
     * The name in the given locale, else in the default one, else empty.
     */
    public String getTopicName(int id, String language, String defaultLanguage) {
        Cursor cursor = connection.rawQuery("select name from topic_name where id_topic = ? and locale in (?, ?) order by locale = ? desc",
                new String[] {String.valueOf(id), language, defaultLanguage, language});
        String name = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return name;
    }

    /**
     * The first column of each row of the query, with the arguments bound as parameters.
     */
    public List<Integer> queryIds(String sql, Object... args) {
        String[] params = new String[args.length];
        for (int i = 0; i < args.length; i++)
            params[i] = String.valueOf(args[i]);
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = connection.rawQuery(sql, params);
        while (cursor.moveToNext())
            ids.add(cursor.getInt(0));
        cursor.close();
        return ids;
    }

    public void setSearchQuery(String query) {
        searchQuery = query;
    }

    /**
     * Six hex digits, as colours are written in the samples' html.
     */
    public String colorKey(int color) {
        return String.format("%06x", color);
    }

    /**
     * The text, example, discuss link, image, image note, playground and table of the current
     * sample in the current language record, or null when there is none.
     */
    public String[] getSample() {
        Cursor cursor = connection.rawQuery("select text, example, discuss_url, image_url, image_note, playground_hash, table_str from sample where id_topic = ? and id_record = ?",
                new String[] {String.valueOf(htmlCode), String.valueOf(AppConfig.selectedIndex)});
        String[] sample = null;
        if (cursor.moveToFirst()) {
            sample = new String[7];
            for (int i = 0; i < sample.length; i++)
                sample[i] = cursor.getString(i);
        }
        cursor.close();
        return sample;
    }

    public String getContent(boolean forWeb) {
        String[] sample = getSample();
        if (sample == null)
            sample = new String[] {"", "", null, null, null, null, null};
        return HtmlFormatter.buildHtml(sample[0], sample[1], sample[2], sample[3], sample[4], sample[5], sample[6]);
    }

    /**
     * The current sample's code, as html or as plain text; null when there is no sample.
     */
    public String getCode(boolean forWeb) {
        String[] sample = getSample();
        if (sample == null)
            return null;
        return forWeb ? sample[1] : HtmlFormatter.stripHtml(sample[1]);
    }

    /**
     * The code fields of the samples that hold the word.
     */
    public List<DatabaseField> getFields(String word) {
        List<DatabaseField> fields = new ArrayList<>();
        for (int ignored : queryIds("select id_topic from sample where instr(example, ?) > 0", word))
            fields.add(new DatabaseField());
        return fields;
    }

    public List<DatabaseField> getTemplates() {
        return getFields("");
    }
}
