// Stand-in for androidx.fragment.app.BackStackRecord: a transaction of replace operations that
// commit hands to its manager.
package androidx.fragment.app;

import java.util.ArrayList;

public class BackStackRecord extends FragmentTransaction {
    final FragmentManagerImpl manager;
    final ArrayList<Integer> containerIds = new ArrayList<>();
    final ArrayList<Fragment> fragments = new ArrayList<>();

    public BackStackRecord(FragmentManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public FragmentTransaction replace(int containerId, Fragment fragment) {
        containerIds.add(containerId);
        fragments.add(fragment);
        return this;
    }

    @Override
    public int commit() {
        manager.enqueue(this);
        // no back stack, as in the real library without addToBackStack
        return -1;
    }
}
