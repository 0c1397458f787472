package ru.ixmelin.obraztsov_develop.codesamples;

import androidx.multidex.MultiDexApplication;

import app.html.fragment.AdFragment;
import app.database.DatabaseManager;

import java.util.Queue;

public class MyApplication extends MultiDexApplication {

    public MyApplication(){
        Queue<Integer> pendingIds = DatabaseManager.pendingIds;
        int adMode = AdFragment.adMode;
        // Clears leftover working databases when the process starts.
        DatabaseManager.deleteDatabases(false);
    }
}
