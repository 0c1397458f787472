// Stand-in for androidx.multidex.MultiDexApplication (a.o.b_2): a plain Application.
package a.o;

import android.app.Application;

public class b_2 extends Application {
}
