// Stand-in for androidx.appcompat.app.AlertDialog (a.b.c.g): only its Builder (a_2) is used, and
// it builds a framework AlertDialog from the AlertParams (a_4).
package a.b.c;

import android.app.AlertDialog;
import android.content.Context;

import androidx.appcompat.app.AlertController;

public class g {
    // [AlertDialog.Builder]
    public static class a_2 {
        // [P]
        public final AlertController.b_2 a_4;

        public a_2(Context context) {
            a_4 = new AlertController.b_2(context);
        }

        // [create]
        public AlertDialog a() {
            AlertDialog.Builder builder = new AlertDialog.Builder(a_4.a);
            builder.setTitle(a_4.d);
            builder.setMessage(a_4.f);
            if (a_4.g != null) {
                builder.setPositiveButton(a_4.g, a_4.h);
            }
            if (a_4.i != null) {
                builder.setNegativeButton(a_4.i, a_4.j);
            }
            return builder.create();
        }
    }
}
