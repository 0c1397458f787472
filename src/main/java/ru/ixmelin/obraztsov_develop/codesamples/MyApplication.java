/*
 * Deletes the stored databases with deleteDatabases(false) when the process creates the
 * application.
 */
package ru.ixmelin.obraztsov_develop.codesamples;

import androidx.multidex.MultiDexApplication;

import app.database.DatabaseManager;

public class MyApplication extends MultiDexApplication {

    public MyApplication(){
        DatabaseManager.deleteDatabases(false);
    }
}
