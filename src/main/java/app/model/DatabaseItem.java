package app.model;

/**
 * A locale of the database: its key and the name shown for it.
 */
public class DatabaseItem {
    public final String key;
    public final String name;

    public DatabaseItem(String key, String name) {
        this.key = key;
        this.name = name;
    }
}
