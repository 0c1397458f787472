package app.database;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Picks the working files that DatabaseManager.deleteDatabases removes: the downloaded version
 * files, and with nameLike also every file named like an update.
 */
public class DeleteFilter implements FilenameFilter {
    public final boolean nameLike;

    public DeleteFilter(boolean nameLike) {
        this.nameLike = nameLike;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("version") || (nameLike && name.startsWith("update_"));
    }
}
