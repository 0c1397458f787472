// Stand-in for androidx.fragment.app.FragmentTransaction: the real-named API; a.k.a.a_2 implements it.
package androidx.fragment.app;

public abstract class FragmentTransaction {
    public abstract FragmentTransaction replace(int containerId, Fragment fragment);

    public abstract int commit();
}
