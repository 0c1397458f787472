// Stand-in for androidx.fragment.app.FragmentManager under its minified name (a.k.a.j).
package a.k.a;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class j extends FragmentManager {
    // [findFragmentById]
    public Fragment a(int id) {
        return findFragmentById(id);
    }
}
