// Stand-in for androidx.appcompat.app.AlertController: only holds AlertParams (b_2).
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertController {
    // [AlertParams]: a=mContext, d=mTitle, f=mMessage, g/h=positive button, i/j=negative button
    public static class b_2 {
        public final Context a;
        public CharSequence d;
        public CharSequence f;
        public CharSequence g;
        public CharSequence i;
        public DialogInterface.OnClickListener h;
        public DialogInterface.OnClickListener j;

        public b_2(Context context) {
            a = context;
        }
    }
}
