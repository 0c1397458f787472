// Stand-in for androidx.fragment.app.FragmentTransaction: BackStackRecord implements it.
package androidx.fragment.app;

public abstract class FragmentTransaction {
    public abstract FragmentTransaction replace(int containerId, Fragment fragment);

    public abstract int commit();
}
