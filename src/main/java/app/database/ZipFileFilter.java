package app.database;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks the zip archives of the database folder, which DatabaseManager.unzipUpdates unpacks.
 */
public class ZipFileFilter implements FilenameFilter {
    public static final ZipFileFilter INSTANCE = new ZipFileFilter();

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".zip");
    }
}
