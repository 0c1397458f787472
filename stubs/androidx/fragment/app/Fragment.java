// Stand-in for androidx.fragment.app.Fragment: host, arguments and the lifecycle calls the
// fragment manager (a.k.a.k) makes, under both the real and the minified names.
package androidx.fragment.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    // [mCalled]
    public boolean D;
    // [mHost]; set by the manager when the fragment is added
    public FragmentActivity t;
    private Bundle arguments;

    public Fragment() {
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    // [setArguments]
    public void P(Bundle args) {
        setArguments(args);
    }

    public Bundle getArguments() {
        return arguments;
    }

    public FragmentActivity getActivity() {
        return t;
    }

    // [getActivity]
    public FragmentActivity j() {
        return getActivity();
    }

    // [getContext]
    public Context n() {
        return t;
    }

    public Resources getResources() {
        return t.getResources();
    }

    // [getResources]
    public Resources v() {
        return getResources();
    }

    public void onCreate(Bundle savedInstanceState) {
        D(savedInstanceState);
    }

    // [onCreate]; called from onCreate, so overriding either one works
    public void D(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onResume() {
        G();
    }

    // [onResume]; called from onResume
    public void G() {
        D = true;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
