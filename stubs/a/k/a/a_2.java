// Stand-in for androidx.fragment.app.BackStackRecord (a.k.a.a_2): a transaction of replace
// operations that commit hands to its manager.
package a.k.a;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class a_2 extends FragmentTransaction {
    final k manager;
    final ArrayList<Integer> containerIds = new ArrayList<>();
    final ArrayList<Fragment> fragments = new ArrayList<>();

    public a_2(k manager) {
        this.manager = manager;
    }

    @Override
    public FragmentTransaction replace(int containerId, Fragment fragment) {
        containerIds.add(containerId);
        fragments.add(fragment);
        return this;
    }

    // [replace]
    public void b(int containerId, Fragment fragment) {
        replace(containerId, fragment);
    }

    @Override
    public int commit() {
        manager.enqueue(this);
        // no back stack, as in the real library without addToBackStack
        return -1;
    }

    // [commit]
    public int d() {
        return commit();
    }
}
