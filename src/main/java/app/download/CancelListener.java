/*
 * Cancels the linked DownloadTask with interruption when its progress dialog is cancelled, so
 * AsyncTask calls onCancelled instead of onPostExecute.
 */
package app.download;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final DownloadTask task;

    public CancelListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
