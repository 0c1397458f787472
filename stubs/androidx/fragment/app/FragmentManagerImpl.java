// Stand-in for androidx.fragment.app.FragmentManagerImpl: keeps the added fragments by
// container, runs committed transactions once the activity is started, and saves and restores
// the fragments with the activity state.
package androidx.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManagerImpl extends FragmentManager {
    private static final String STATE_KEY = "android:support:fragments";

    private final FragmentActivity activity;
    // added fragments in order; restored ones stay here without a view until onStart
    private final ArrayList<Entry> added = new ArrayList<>();
    private final ArrayList<BackStackRecord> pending = new ArrayList<>();
    private boolean started;
    private boolean resumed;
    private boolean executing;

    private static class Entry {
        final Fragment fragment;
        final int containerId;
        final Bundle savedState;
        boolean created;
        View view;

        Entry(Fragment fragment, int containerId, Bundle savedState) {
            this.fragment = fragment;
            this.containerId = containerId;
            this.savedState = savedState;
        }
    }

    public FragmentManagerImpl(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i).containerId == id) {
                return added.get(i).fragment;
            }
        }
        return null;
    }

    @Override
    public FragmentTransaction beginTransaction() {
        return new BackStackRecord(this);
    }

    /**
     * Runs the transaction at once when started, unlike the library, where commit schedules it for
     * a later pass of the main thread.
     */
    void enqueue(BackStackRecord transaction) {
        pending.add(transaction);
        if (started) {
            execPendingActions();
        }
    }

    public void dispatchStart() {
        started = true;
        execPendingActions();
    }

    public void dispatchResume() {
        resumed = true;
        for (Entry entry : new ArrayList<>(added)) {
            if (entry.created) {
                entry.fragment.onResume();
            }
        }
    }

    public void dispatchPause() {
        resumed = false;
        for (Entry entry : new ArrayList<>(added)) {
            if (entry.created) {
                entry.fragment.onPause();
            }
        }
    }

    public void dispatchDestroy() {
        for (Entry entry : new ArrayList<>(added)) {
            if (entry.created) {
                entry.fragment.onDestroy();
            }
        }
    }

    public void saveAllState(Bundle outState) {
        ArrayList<Bundle> states = new ArrayList<>();
        for (Entry entry : added) {
            Bundle state = new Bundle();
            if (entry.created) {
                entry.fragment.onSaveInstanceState(state);
            } else if (entry.savedState != null) {
                state = entry.savedState;
            }
            Bundle saved = new Bundle();
            saved.putString("class", entry.fragment.getClass().getName());
            saved.putInt("id", entry.containerId);
            saved.putBundle("arguments", entry.fragment.getArguments());
            saved.putBundle("state", state);
            states.add(saved);
        }
        outState.putParcelableArrayList(STATE_KEY, states);
    }

    public void restoreAllState(Bundle savedInstanceState) {
        ArrayList<Bundle> states = savedInstanceState.getParcelableArrayList(STATE_KEY, Bundle.class);
        if (states == null) {
            return;
        }
        for (Bundle saved : states) {
            String className = saved.getString("class");
            Fragment fragment;
            try {
                fragment = (Fragment) activity.getClassLoader().loadClass(className)
                        .getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to instantiate fragment " + className, e);
            }
            fragment.setArguments(saved.getBundle("arguments"));
            fragment.mHost = activity;
            added.add(new Entry(fragment, saved.getInt("id"), saved.getBundle("state")));
        }
    }

    // Runs restored fragments first, then the queued transactions in order; commits made
    // meanwhile are appended to the queue and run in the same loop.
    private void execPendingActions() {
        if (executing) {
            return;
        }
        executing = true;
        try {
            for (int i = 0; i < added.size(); i++) {
                if (!added.get(i).created) {
                    create(added.get(i));
                }
            }
            while (!pending.isEmpty()) {
                BackStackRecord transaction = pending.remove(0);
                for (int i = 0; i < transaction.containerIds.size(); i++) {
                    replace(transaction.containerIds.get(i), transaction.fragments.get(i));
                }
            }
        } finally {
            executing = false;
        }
    }

    /**
     * A replaced fragment is dropped with no onPause or onDestroy, unlike the library, which takes
     * it down through its lifecycle.
     */
    private void replace(int containerId, Fragment fragment) {
        for (int i = added.size() - 1; i >= 0; i--) {
            Entry old = added.get(i);
            if (old.containerId == containerId) {
                added.remove(i);
                if (old.view != null && old.view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) old.view.getParent()).removeView(old.view);
                }
            }
        }
        Entry entry = new Entry(fragment, containerId, null);
        added.add(entry);
        create(entry);
    }

    /**
     * Calls only onCreate, onCreateView and, when resumed, onResume; the library also calls
     * onAttach, onViewCreated and onStart.
     */
    private void create(Entry entry) {
        Fragment fragment = entry.fragment;
        fragment.mHost = activity;
        fragment.onCreate(entry.savedState);
        ViewGroup container = activity.findViewById(entry.containerId);
        if (container == null) {
            throw new IllegalArgumentException("No view found for id 0x"
                    + Integer.toHexString(entry.containerId) + " for fragment " + fragment);
        }
        View view = fragment.onCreateView(LayoutInflater.from(activity), container, entry.savedState);
        entry.view = view;
        entry.created = true;
        if (view != null) {
            container.addView(view);
        }
        if (resumed) {
            fragment.onResume();
        }
    }
}
