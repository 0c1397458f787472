package app.model;

/**
 * A sample's code field found by ColorDatabase.getFields; the update check only counts them.
 */
public class DatabaseField {
}
