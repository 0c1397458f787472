/*
 * Opens the About screen when any dialog button is pressed, ignoring which dialog or button it
 * was, and starts it from the shared AppConfig.context.
 */
package app.billing;

import android.content.DialogInterface;
import android.content.Intent;

import ru.ixmelin.obraztsov_develop.codesamples.AboutActivity;

public final class AboutClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        final Intent intent = AboutActivity.createIntent(AppConfig.context);
        AppConfig.context.startActivity(intent);
    }

    /**
     * Holds no state, so one shared instance can serve every dialog.
     */
    public static final AboutClickListener instance = new AboutClickListener();
}
