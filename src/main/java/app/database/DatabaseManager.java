/*
 * Keeps the colour databases that fit the current platform, unpacks them from app assets on first
 * use, swaps in newer downloaded copies and merges their records under one id sequence. getEntries
 * filters the static entries table once and caches it. Each accessor first calls unpackBundled,
 * which, while any entry lacks a loaded database, copies the bundled zips into the getDirectory
 * folder, expands update zips and calls loadDatabases. The merged record list and the
 * id-to-database map are rebuilt lazily when empty or flagged dirty, and loadDatabases sets those
 * flags when it adopts an update. checkUpdates starts a DownloadTask per entry to fetch a version
 * file.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;

import app.billing.AppConfig;
import app.billing.AppSettings;
import app.billing.DatabaseType;
import app.download.DatabaseSource;
import app.download.DownloadTask;
import app.model.DatabaseField;
import app.model.DatabaseItem;
import app.model.DatabaseRecord;
import app.util.Dialogs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

public class DatabaseManager {
    /**
     * Pairs a file-name suffix and platform type with the source that tracks its update state;
     * database is filled in by loadDatabases.
     */
    public static class DatabaseEntry {
        public String suffix;
        public DatabaseType type;
        public DatabaseSource source;
        public ColorDatabase database;

        public DatabaseEntry(String suffix, DatabaseType type, DatabaseSource source, ColorDatabase database) {
            this.suffix = suffix;
            this.type = type;
            this.source = source;
            // Starts as null whatever is passed, so hasMissingDatabase reports true until
            // loadDatabases runs.
            this.database = null;
        }
    }
    /**
     * Order matters: index 0 of the filtered list is the primary database used by getItems and by
     * id -1 in getDatabase.
     */
    public static DatabaseEntry[] entries = new DatabaseEntry[] {
        new DatabaseEntry("", DatabaseType.Universal, new DatabaseSource("", DatabaseType.Universal), null),
        new DatabaseEntry("_sql", DatabaseType.SQL, new DatabaseSource("_sql", DatabaseType.SQL), null),
        new DatabaseEntry("_1c", DatabaseType._1C, new DatabaseSource("_1c", DatabaseType._1C), null)
    };

    /**
     * Built by getEntries; once set it is returned unchanged, so the platform is read only on the
     * first call.
     */
    static public List<DatabaseEntry> entryCache = null;
    public static Queue<Integer> pendingIds = new LinkedList<>();
    /**
     * Merged records of all entries, rebuilt by getRecords when empty or when recordsDirty is set.
     */
    static final public List<DatabaseRecord> allRecords = new ArrayList<>();
    public static boolean recordsDirty = false;

    /**
     * Maps each merged record id, plus -1, to the database that holds it; getDatabase looks up
     * AppConfig.selectedIndex here.
     */
    static public final Map<Integer, ColorDatabase> databasesByRecordId = new HashMap<>();
    public static boolean databasesDirty = false;


    /**
     * Fallback used by getDirectory when no context is available.
     */
    static final public String defaultDirectory = "/data/user/0/com.example.samples" + AppConfig.getLocaleSuffix() + "/databases";

    /**
     * For each entry not already updating, starts a version-file download when the last check is
     * at least two days old or when showResult asks for it.
     */
    static public void checkUpdates(boolean showResult) {
        for (int i = 0, l = getEntries().size(); i < l; ++i) {
            DatabaseSource source = getEntries().get(i).source;
            // Only the last entry's task gets showErrors, so user-facing dialogs come from one
            // download chain at most.
            boolean lastEntry = showResult && i == l - 1;

            if (source.updating)
                continue;

            // The stored date is written only after the loop, so every entry sees the same
            // last-check time.
            Date lastUpdate = AppSettings.getDate("lastUpdateKey", -5);
            Date nowTime = new Date();

            // Counts whole days, truncated: 47 hours converts to 1 and skips the check, 48 hours
            // gives 2.
            boolean needCheck = TimeUnit.DAYS.convert(nowTime.getTime() - lastUpdate.getTime(), TimeUnit.MILLISECONDS) >= 2;

            if (needCheck || showResult) {
                String suffix = source.suffix;

                // Both are undone by DownloadTask.release when this entry's download chain ends.
                source.updating = true;
                DatabaseSource.activeDownloads += 1;

                String dir = getDirectory();
                File dst = new File(dir, "version" + suffix + ".txt");

                DownloadTask task = new DownloadTask(false, lastEntry);
                task.suffix = suffix;
                task.source = source;
                task.database = source.database;

                // The file lands at version<suffix>.txt, the name onPostExecute uses to recognise
                // a version file.
                task.execute(DatabaseSource.versionUrls.get(source.getResolvedType()), dst.getAbsolutePath());
            }
        }
        // Stamped even when no entry was checked, so every call restarts the two-day wait.
        AppSettings.setDate(new Date(), "lastUpdateKey");
    }

    /**
     * Deletes the directory files that DeleteFilter accepts; a missing or unlistable directory
     * makes it a no-op, and delete results are not checked.
     */
    static public void deleteDatabases(boolean nameLike) {
        final String dir = getDirectory();
        File file = new File(dir);
        if (!file.exists())
            return;

        File[] files = file.listFiles(new DeleteFilter(nameLike));
        if (files == null)
            return;

        for (File f : files)
        {
            if (f != null)
                f.delete();
        }
    }

    static public List<DatabaseEntry> getEntries() {
        if (entryCache != null)
            return entryCache;

        entryCache = new ArrayList<>();

        for (DatabaseEntry item : entries) {
            // Universal fits any platform but SQL and _1C; SQL fits platforms SQL and Universal or
            // sql code 1; _1C fits only _1C. Example: platform Universal gives [Universal, SQL],
            // platform SQL gives [SQL].
            boolean isAppropriate =
                    (item.type == DatabaseType.Universal &&
                        (AppConfig.getPlatform() != DatabaseType.SQL && AppConfig.getPlatform() != DatabaseType._1C)
                    )
                    ||
                    (
                    item.type == DatabaseType.SQL &&
                        (
                            AppConfig.getPlatform() == DatabaseType.SQL ||
                            AppConfig.getPlatform() == DatabaseType.Universal ||
                            AppConfig.getSqlCode() == 1
                        )
                    )
                    ||
                    (
                    item.type == DatabaseType._1C &&
                        AppConfig.getPlatform() == DatabaseType._1C
                    );

            if (isAppropriate)
                entryCache.add(item);
        }

        return entryCache;
    }

    static public ColorDatabase getDatabase() {
        unpackBundled();

        // An empty map is also rebuilt, so the first call always fills it.
        if (databasesByRecordId.size() == 0 || databasesDirty) {
            databasesByRecordId.clear();

            for (DatabaseRecord record : getRecords())
                databasesByRecordId.put(record.id, record.database);

            // Id -1 selects the first entry's database, the same one getItems reads.
            databasesByRecordId.put(-1, getEntries().get(0).database);

            databasesDirty = false;
        }

        // Yields null for an index that is not in the map.
        return databasesByRecordId.get(AppConfig.selectedIndex);
    }

    static public List<DatabaseRecord> getRecords() {
        unpackBundled();

        if (allRecords.size() == 0 || recordsDirty) {
            allRecords.clear();
            for (DatabaseEntry item : getEntries()) {
                ColorDatabase db = item.database;

                // Each entry's ids continue past the highest id merged so far: if the first
                // database holds ids 1..40, the second is renumbered 41, 42 and onward.
                int firstId = 1;
                if (allRecords.size() != 0) {
                    int maxId = -1;
                    for (DatabaseRecord record : allRecords)
                        maxId = Math.max(maxId, record.id);

                    firstId = maxId + 1;
                }

                db.recordOffset = firstId;

                // An offset of 1 means nothing is merged yet, so those ids are kept as stored.
                if (db.recordOffset != 1) {
                    int newIndex = db.recordOffset;

                    for (DatabaseRecord record : db.getRecords()) {
                        record.id = newIndex;
                        ++newIndex;
                    }
                }

                allRecords.addAll(item.database.getRecords());
            }

            recordsDirty = false;
        }

        return allRecords;
    }

    static public List<DatabaseItem> getItems() {
        unpackBundled();
        // Items come only from the first filtered entry.
        return getEntries().get(0).database.getItems();
    }

    static public void unpackBundled() {
        // Work happens only while some entry has no loaded database, so after a successful load
        // this is a cheap check.
        boolean unpack =  hasMissingDatabase();

        if (unpack) {
            Context context = AppConfig.context;

            if (context != null) {
                try {
                    String dest = getDirectory();

                    for (DatabaseEntry entry : getEntries()) {
                        String file = DatabaseSource.getFileName(entry.suffix);

                        // Copies when the sqlite file is absent or the stored lastAppVersion is
                        // below 49; writing 49 afterwards limits later calls to copying missing
                        // files.
                        boolean shouldCopy = !new File(dest, file).exists() || AppSettings.getPreferences().getInt("lastAppVersion", 0) < 49;

                        if (shouldCopy) {
                            InputStream is = context.getAssets().open("data" + entry.suffix + ".zip");
                            Dialogs.unzip(getDirectory(), is);
                        }
                    }

                    SharedPreferences.Editor editor = AppSettings.getPreferences().edit();
                    editor.putInt("lastAppVersion", 49);
                    editor.apply();
                    // Downloaded zips left in the directory are expanded after the bundled copies.
                    unzipUpdates();
                } catch (IOException ex) {
                    // Any read or copy failure ends the call with an Error rather than a checked
                    // exception.
                    throw new Error("ErrorCopyingDataBase " + ex.getMessage());
                }
            }

            // Runs even without a context; loadDatabases then returns at once.
            loadDatabases();
        }
    }

    /**
     * Expands each ZipFileFilter match in the database directory into that same directory; the
     * first failure aborts with an Error.
     */
    static public void unzipUpdates() {
        final String dir = getDirectory();
        File file = new File(dir);

        File[] files = file.listFiles(ZipFileFilter.INSTANCE);

        if (files == null)
            return;

        for (File f : files) {
            if (f != null) {
                try {
                    InputStream is = new FileInputStream(f.getPath());
                    Dialogs.unzip(file.getAbsolutePath(), is);
                } catch (IOException ex) {
                    throw new Error("ErrorUnzipUpdates " + ex.getMessage());
                }
            }
        }
    }

    /**
     * Opens data<suffix>.sqlite for each entry and, if update_data<suffix>.sqlite exists, adopts
     * it only when it reads without exception, has items and either code or templates, and has a
     * higher release. Example: bundled release 3.0 and update 3.5 with items adopts the update,
     * while an update at 3.0 keeps the bundled file.
     */
    static public void loadDatabases() {
        Context context = AppConfig.context;
        if (context == null)
            return;

        for (DatabaseEntry entry : getEntries()) {
            String fileName = DatabaseSource.getFileName(entry.suffix);
            entry.database = new ColorDatabase(context, fileName, entry.type, entry.suffix);

            String downloadsDir = getDirectory();
            boolean updateExists = new File(downloadsDir, "update_" + DatabaseSource.getFileName(entry.suffix)).exists();

            if (updateExists) {
                ColorDatabase db = new ColorDatabase(context, "update_" + DatabaseSource.getFileName(entry.suffix), entry.type, entry.suffix);

                boolean success = false;
                List<DatabaseField> templates = new ArrayList<>();
                List<DatabaseItem> items = new ArrayList<>();
                String sampleCode = null;

                try {
                    items = db.getItems();
                    sampleCode = db.getCode(true);
                    templates = db.getFields("let");
                    // The getFields result is replaced here, but that call still has to succeed
                    // before success is set.
                    templates = db.getTemplates();

                    success = true;
                } catch (Exception ex) {
                    // ignore broken extra database
                }

                double extraDatabaseRelease = db.getRelease();
                double releaseAppDatabase = entry.database.getRelease();

                if (success && items.size() > 0 && (sampleCode != null || templates.size() > 0)) {
                    if (extraDatabaseRelease > releaseAppDatabase) {
                        // always use external database if it exists and of higher release
                        databasesDirty = true;
                        recordsDirty = true;
                        entry.database = db;
                    }
                }
            }

            // The source shares the chosen database, so a later version check compares against
            // whichever copy won.
            entry.source.database = entry.database;
        }
    }

    /**
     * True if any filtered entry has no database; an empty entry list gives false.
     */
    static public boolean hasMissingDatabase() {
        boolean missing = false;

        for (DatabaseEntry entry : getEntries())
            missing = missing || entry.database == null;

        return missing;
    }

    /**
     * Uses the app data directory when a context exists; the result always ends with a slash.
     */
    static public String getDirectory() {
        String dir = AppConfig.context == null ? defaultDirectory : AppConfig.context.getApplicationInfo().dataDir + "/databases";
        return dir + "/";
    }
}
