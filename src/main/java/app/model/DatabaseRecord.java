package app.model;

import app.database.ColorDatabase;

/**
 * A language record of a database: its samples are shown in one tab of the main screen.
 */
public class DatabaseRecord {
    public int id;
    public String name;
    public boolean isReady;
    public String discussUrl;
    public boolean locked;
    public int size;
    public ColorDatabase database;
}
