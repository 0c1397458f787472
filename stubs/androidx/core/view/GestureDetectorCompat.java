// Stand-in for androidx.core.view.GestureDetectorCompat: wraps a framework GestureDetector.
package androidx.core.view;

import android.content.Context;
import android.view.GestureDetector;

/**
 * Has no onTouchEvent, unlike the library class, so the detector never sees events.
 */
public class GestureDetectorCompat {
    private final GestureDetector detector;

    public GestureDetectorCompat(Context context, GestureDetector.OnGestureListener listener) {
        detector = new GestureDetector(context, listener);
    }
}
