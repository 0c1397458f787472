// Stand-in for androidx.multidex.MultiDexApplication: a plain Application.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
