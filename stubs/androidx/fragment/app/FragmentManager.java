// Stand-in for androidx.fragment.app.FragmentManager: FragmentManagerImpl implements it.
package androidx.fragment.app;

public abstract class FragmentManager {
    public abstract Fragment findFragmentById(int id);

    public abstract FragmentTransaction beginTransaction();
}
