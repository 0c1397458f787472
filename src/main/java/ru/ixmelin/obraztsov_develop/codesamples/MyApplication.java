package ru.ixmelin.obraztsov_develop.codesamples;

import a.o.b_2;

import app.html.fragment.AdFragment;
import app.database.DatabaseManager;

import java.util.Queue;

public class MyApplication extends b_2 {

    public MyApplication(){
        Queue<Integer> pendingIds = DatabaseManager.pendingIds;
        int adMode = AdFragment.adMode;
        // Clears leftover working databases when the process starts.
        DatabaseManager.deleteDatabases(false);
    }
}
