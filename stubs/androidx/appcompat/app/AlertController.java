// Stand-in for androidx.appcompat.app.AlertController: only holds AlertParams.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertController {
    public static class AlertParams {
        public final Context mContext;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public DialogInterface.OnClickListener mNegativeButtonListener;

        /**
         * Unlike the library's constructor, sets no inflater and no mCancelable flag.
         */
        public AlertParams(Context context) {
            mContext = context;
        }
    }
}
