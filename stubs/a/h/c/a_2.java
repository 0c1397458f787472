// Stand-in for androidx.core.content.ContextCompat (a.h.c.a_2): getColor only.
package a.h.c;

import android.content.Context;

public class a_2 {
    // [getColor]
    public static int a(Context context, int id) {
        return context.getColor(id);
    }
}
