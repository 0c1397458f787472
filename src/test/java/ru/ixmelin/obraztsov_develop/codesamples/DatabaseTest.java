/*
 * Checks database updates fetched from the loopback share and the DatabaseManager rules they rest
 * on. update() makes a new database by copying the installed data.sqlite, adding a root topic
 * named Files and setting user_version as its release. The first test zips it onto the share with
 * a version file, runs checkUpdates and polls until activeDownloads falls to zero. The other tests
 * set AppConfig and DatabaseManager statics directly, clearing entryCache or setting the dirty
 * flags so the manager builds its entries, records and databases again.
 */
package ru.ixmelin.obraztsov_develop.codesamples;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.billing.AppConfig;
import app.billing.DatabaseType;
import app.database.ColorDatabase;
import app.database.DatabaseManager;
import app.download.DatabaseSource;
import app.model.DatabaseRecord;
import ru.ixmelin.obraztsov_develop.codesamples_python.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The database update job, and the rules of DatabaseManager it rests on: which entries a build
 * has, how records are numbered, and which database an update check keeps.
 */
public class DatabaseTest extends AppHost {
    /** Writes a copy of the bundled database with a new root topic, the given release and change. */
    private File update(File folder, int release, String sql) throws Exception {
        File file = new File(folder, "update_data.sqlite");
        // data.sqlite exists only after start(); the copy fails on an existing file, which is why
        // the old file is deleted before each later call.
        Files.copy(new File(DatabaseManager.getDirectory(), "data.sqlite").toPath(), file.toPath());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("insert into topic values (3, 0, 0)");
        db.execSQL("insert into topic_name values (3, 'en', 'Files')");
        if (sql != null)
            db.execSQL(sql);
        // The release is stored in SQLite's user_version, so release 2 reads back from getRelease
        // as 2.0.
        db.execSQL("pragma user_version = " + release);
        db.close();
        return file;
    }

    private static void waitForDownloads() throws InterruptedException {
        // Polls up to 400 times at 25 ms, about 10 s, draining the main looper between sleeps.
        for (int i = 0; i < 400 && DatabaseSource.activeDownloads > 0; i++) {
            Thread.sleep(25);
            idle();
        }
    }

    @Test
    public void updateReplacesTheDataOrSaysWhyNot() throws Exception {
        MainActivity main = start();
        // Lets any download begun during start end before the share holds files.
        waitForDownloads();
        File sqlite = update(shareFolder, 2, null);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(shareFolder, "update_data.zip")))) {
            zip.putNextEntry(new ZipEntry(sqlite.getName()));
            zip.write(Files.readAllBytes(sqlite.toPath()));
        }
        // The version file names release 2, so the check fetches the archive and replaces the
        // data.
        Files.write(new File(shareFolder, "version.txt").toPath(), "2\n".getBytes());

        DatabaseManager.checkUpdates(true);
        waitForDownloads();
        // The replaced data adds Files to the root topics.
        assertEquals(Arrays.asList("Basics", "Strings", "Files"), rows(main));
        assertEquals(2.0, DatabaseManager.getDatabase().getRelease(), 0);

        DatabaseManager.checkUpdates(true);
        waitForDownloads();
        // The same version again gives the no-update dialog.
        assertEquals(AppConfig.getResString(R.string.no_update), dialogMessage());

        // A version file that holds no number fails as a download does.
        Files.write(new File(shareFolder, "version.txt").toPath(), "none\n".getBytes());
        DatabaseManager.checkUpdates(true);
        waitForDownloads();
        assertEquals(AppConfig.getResString(R.string.internet_problem), dialogMessage());

        // Cancelling the archive's progress dialog ends the update, and the next check runs.
        Files.write(new File(shareFolder, "version.txt").toPath(), "3\n".getBytes());
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is collected instead of run; running the first task and idling brings up
        // the archive's progress dialog, which is then cancelled.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        DatabaseManager.checkUpdates(true);
        background.remove(0).run();
        idle();
        ShadowDialog.getLatestDialog().cancel();
        idle();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The cancel brings the download count back to zero and keeps release 2.
        assertEquals(0, DatabaseSource.activeDownloads);
        assertEquals(2.0, DatabaseManager.getDatabase().getRelease(), 0);

        share.stop();
        DatabaseManager.checkUpdates(true);
        waitForDownloads();
        // With the share stopped, the check shows the internet problem dialog.
        assertEquals(AppConfig.getResString(R.string.internet_problem), dialogMessage());
    }

    @Test
    public void aBuildHasTheEntriesOfItsPlatform() {
        // Platform None with sqlState 3 gives Universal only; SQL and _1C give themselves, and
        // Java with sqlState 1 gives Universal then SQL.
        assertEquals(Arrays.asList(DatabaseType.Universal), types());
        AppConfig.platform = DatabaseType.SQL;
        // entryCache must be cleared after each change, or the old list is returned.
        DatabaseManager.entryCache = null;
        assertEquals(Arrays.asList(DatabaseType.SQL), types());
        AppConfig.platform = DatabaseType._1C;
        DatabaseManager.entryCache = null;
        assertEquals(Arrays.asList(DatabaseType._1C), types());
        AppConfig.platform = DatabaseType.Java;
        AppConfig.sqlState = 1;
        DatabaseManager.entryCache = null;
        assertEquals(Arrays.asList(DatabaseType.Universal, DatabaseType.SQL), types());
    }

    private static java.util.List<DatabaseType> types() {
        java.util.List<DatabaseType> types = new java.util.ArrayList<>();
        for (DatabaseManager.DatabaseEntry entry : DatabaseManager.getEntries())
            types.add(entry.type);
        return types;
    }

    @Test
    public void recordsOfALaterDatabaseAreNumberedAfterTheFirst() {
        start();
        ColorDatabase first = DatabaseManager.entries[0].database;
        // A second database opened from the same file, with type SQL and suffix _sql, stands in
        // entry 1.
        ColorDatabase second = new ColorDatabase(first.context, "data.sqlite", DatabaseType.SQL, "_sql");
        DatabaseManager.entries[1].database = second;
        DatabaseManager.entryCache = Arrays.asList(DatabaseManager.entries[0], DatabaseManager.entries[1]);
        // Both dirty flags make the manager rebuild its records and its database lookup from the
        // cached entries.
        DatabaseManager.recordsDirty = true;
        DatabaseManager.databasesDirty = true;

        int[] ids = DatabaseManager.getRecords().stream().mapToInt(record -> record.id).toArray();
        // Records are numbered on across the entries in order, 1 to 4 here, so the later
        // database's ids follow the first one's.
        assertEquals("[1, 2, 3, 4]", Arrays.toString(ids));
        AppConfig.selectedIndex = 4;
        // selectedIndex 4 resolves to the database holding record 4.
        assertSame(second, DatabaseManager.getDatabase());
    }

    @Test
    public void anUpdateIsKeptOnlyWhenNewerAndWhole() throws Exception {
        start();
        File dir = new File(DatabaseManager.getDirectory());
        update(dir, 1, null);
        // An update file with release 1 in the database directory is taken on load.
        DatabaseManager.loadDatabases();
        assertEquals(1.0, DatabaseManager.entries[0].database.getRelease(), 0);

        new File(dir, "update_data.sqlite").delete();
        // A release 3 file without the locale table is not taken, and release 1 stays.
        update(dir, 3, "drop table locale");
        DatabaseManager.loadDatabases();
        assertEquals(1.0, DatabaseManager.entries[0].database.getRelease(), 0);

        new File(dir, "update_data.sqlite").delete();
        update(dir, 3, null);
        DatabaseManager.loadDatabases();
        // A whole release 3 is taken, and every record then points at the new database.
        assertEquals(3.0, DatabaseManager.entries[0].database.getRelease(), 0);
        for (DatabaseRecord record : DatabaseManager.getRecords())
            assertSame(DatabaseManager.entries[0].database, record.database);
    }
}
