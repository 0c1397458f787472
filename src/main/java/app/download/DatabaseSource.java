/*
 * Holds per-type download addresses and the update state of one database. updating marks a check
 * in progress for this source, activeDownloads counts running download chains across all sources,
 * and database is the copy that a downloaded version number is compared against. getFileName maps
 * a suffix to its sqlite name, and getResolvedType picks a type that has an address.
 */
package app.download;

import app.billing.DatabaseType;
import app.database.ColorDatabase;

import java.util.HashMap;
import java.util.Map;

public class DatabaseSource {
    static public Map<DatabaseType, String> versionUrls = new HashMap<DatabaseType, String>() {{
            put(DatabaseType.Universal, "https://dl.dropbox.com/s/SHARE_ID/version.txt?dl=1");
            put(DatabaseType._1C, "https://dl.dropbox.com/s/SHARE_ID/version_1c.txt?dl=1");
            put(DatabaseType.SQL, "https://dl.dropbox.com/s/SHARE_ID/version_sql.txt?dl=1");
    }};
    static public Map<DatabaseType, String> zipUrls = new HashMap<DatabaseType, String>() {{
        put(DatabaseType.Universal, "https://dl.dropbox.com/s/SHARE_ID/update_data.zip?dl=1");
        put(DatabaseType._1C, "https://dl.dropbox.com/s/SHARE_ID/update_data_1c.zip?dl=1");
        put(DatabaseType.SQL, "https://dl.dropbox.com/s/SHARE_ID/update_data_sql.zip?dl=1");
    }};

    /**
     * Raised in checkUpdates and lowered in DownloadTask.release; shared by all sources.
     */
    static public int activeDownloads = 0;

    public boolean updating = false;
    public ColorDatabase database;
    public String suffix;
    public DatabaseType dbType;

    public DatabaseSource(String suffix, DatabaseType dbType) {
        this.suffix = suffix;
        this.dbType = dbType;
    }

    static public String getFileName(String suffix) {
        return "data" + suffix + ".sqlite";
    }

    /**
     * Keeps dbType when it has a version address; otherwise SqlEN falls back to SQL and every
     * other type to Universal.
     */
    public DatabaseType getResolvedType() {
        if (DatabaseSource.versionUrls.get(dbType) != null) {
            return dbType;
        }

        if (dbType == DatabaseType.SqlEN)
            return DatabaseType.SQL;

        return DatabaseType.Universal;
    }
}
