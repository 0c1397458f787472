// Stand-in for androidx.fragment.app.FragmentActivity: an Activity that owns one fragment
// manager and passes its lifecycle on to it.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Has no onStop, so fragments are never told the activity stopped, unlike the library, which moves
 * them to the stopped state.
 */
public class FragmentActivity extends Activity {
    private final FragmentManagerImpl fragments = new FragmentManagerImpl(this);

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    // the request code and options are ignored
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            fragments.restoreAllState(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.dispatchStart();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragments.dispatchResume();
    }

    @Override
    protected void onPause() {
        fragments.dispatchPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragments.saveAllState(outState);
    }

    @Override
    protected void onDestroy() {
        fragments.dispatchDestroy();
        super.onDestroy();
    }
}
