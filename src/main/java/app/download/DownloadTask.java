/*
 * Downloads one file to a given path on a background thread, then acts on it by name on the UI
 * thread. A version file whose number exceeds the current release starts a second task for the
 * update zip, and the zip is expanded before the databases are reloaded. doInBackground returns
 * the saved path or null on failure. release ends a chain by clearing source.updating and
 * decrementing activeDownloads, and a progress dialog appears only when showProgress is set.
 */
package app.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.billing.AppConfig;
import app.database.ColorDatabase;
import app.database.DatabaseManager;

import app.util.Dialogs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.ixmelin.obraztsov_develop.codesamples.MainActivity;
import ru.ixmelin.obraztsov_develop.codesamples_python.R;

public class DownloadTask extends AsyncTask<String, Integer, String> {
    final public boolean showProgress;
    final public boolean showErrors;
    public boolean progressShown = false;
    public ProgressDialog progressDialog;

    public String suffix;
    public DatabaseSource source;
    public ColorDatabase database;
    /**
     * Set on a version task that chains a zip download; while set, a failure raises no internet
     * dialog.
     */
    public boolean updateInProgress;


    public DownloadTask(boolean showProgress, boolean showErrors) {
        this.showProgress = showProgress;
        this.showErrors = showErrors;
        // The dialog is built from AppConfig.context here, so a context is needed even when
        // showProgress is false.
        this.progressDialog = new ProgressDialog(AppConfig.context);
        progressDialog.setMessage(AppConfig.context.getString(R.string.db_download));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new CancelListener(this));
    }

    public final String getUpdateFileName() {
        // For example, suffix "_sql" gives update_data_sql.zip.
        return "update_" + "data" + suffix + ".zip";
    }

    @Override
    public String doInBackground(String[] input) {
        InputStream bis = null;
        OutputStream bos = null;
        HttpURLConnection urlConnection = null;

        String result = null;
        try {
            String url = input[0];
            String dst = input[1];

            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.connect();

            // A non-200 response yields null, which onPostExecute treats as a failed download.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            // Is -1 when the length is unknown; progress is then not published.
            int total = urlConnection.getContentLength();
            long readAmount = 0L;

            bis = urlConnection.getInputStream();

            File file = new File(dst);
            new File(file.getParent()).mkdirs();

            bos = new FileOutputStream(file);

            byte[] data = new byte[4096];
            int byteCount;
            while ((byteCount = bis.read(data)) != -1) {
                // Checked once per 4096-byte chunk; a cancelled download leaves its partial file
                // on disk.
                if (isCancelled()) {
                    bis.close();
                    return null;
                }

                readAmount += byteCount;

                if (total > 0) {
                    // Multiplying as long avoids int overflow on large files: 3,000,000 of
                    // 6,000,000 bytes gives 50.
                    Integer progress = (int)(100L * readAmount / total);
                    publishProgress(progress);
                }

                bos.write(data, 0, byteCount);
            }

            try {
                bos.close();
                bis.close();
            } catch (IOException ignored) {
            }

            result = dst;
        } catch (Exception ex) {
            // Any failure is only logged, and result stays null.
            Log.e("ErrDownload", String.valueOf(ex.getMessage()));
        } finally {
            try {
                if (bos != null)
                    bos.close();

                if (bis != null)
                    bis.close();
            } catch (IOException ignored){

            }

            if (urlConnection != null)
                urlConnection.disconnect();
        }

        return result;
    }

    @Override
    public void onPostExecute(String result) {
        if (progressShown) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }

        progressShown = false;

        // On failure the chain is released before the optional message.
        if (result == null) {
            release();

            if (showErrors && !updateInProgress)
                AppConfig.showMessageDialog(AppConfig.context.getString(R.string.db_download), AppConfig.context.getString(R.string.internet_problem));
            return;
        }

        // Branches on the file name this task wrote, matching the names built in checkUpdates and
        // getUpdateFileName.
        if (result.endsWith("version" + suffix + ".txt")) {
            StringBuilder text = new StringBuilder();
            String versionText = null;

            try {
                BufferedReader br = new BufferedReader(new FileReader(result));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
                versionText = text.toString();
            } catch (IOException ignored) {
            }

            double newVersion;
            try {
                // The text ends with a newline, which parseDouble trims, so "3.5\n" parses as 3.5.
                newVersion = Double.parseDouble(versionText);
            } catch (NullPointerException | NumberFormatException ex) {
                // An unreadable version file fails as a download does.
                onPostExecute(null);
                return;
            }
            double currentVersion = database.getRelease();

            if (newVersion > currentVersion) {
                updateInProgress = true;

                String dir = DatabaseManager.getDirectory();
                File dst = new File(dir, getUpdateFileName());

                DownloadTask task = new DownloadTask(true, showErrors);
                task.suffix = suffix;
                task.source = source;
                task.database = database;
                task.execute(DatabaseSource.zipUrls.get(source.getResolvedType()), dst.getAbsolutePath());
                // Returns without release: the zip task releases once for the whole chain, keeping
                // activeDownloads balanced.
                return;

            } else if (showErrors && DatabaseSource.activeDownloads < 2) {
                AppConfig.showMessageDialog("", AppConfig.context.getString(R.string.no_update));
            }
        } else if (result.endsWith(getUpdateFileName())) {
            File f = new File(result);
            if (f.exists()) {
                String dir = DatabaseManager.getDirectory();
                try {
                    InputStream is = new FileInputStream(result);
                    Dialogs.unzip(dir, is);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    onPostExecute(null);
                    return;
                }
            }
            // Reloading adopts the expanded update_ database only if its release is higher.
            DatabaseManager.loadDatabases();

            Context con = AppConfig.context;
            if (con instanceof MainActivity) {
                ((MainActivity)con).refreshIfStale();
            }
        } else {
            return;
        }
        release();
    }

    @Override
    public void onCancelled(String result) {
        // A download cancelled from its progress dialog ends without a result.
        release();
    }

    @Override
    public void onProgressUpdate(Integer[] values) {
        super.onProgressUpdate(values);
        // Progress is ignored unless this task shows a dialog that actually appeared.
        if (!showProgress || !progressShown)
            return;

        int progress = values[0];
        // The first real progress value switches the bar out of indeterminate mode.
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(progress);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        if (!showProgress)
            return;

        try {
            // If show throws, progressShown stays false, so later progress updates and dismissal
            // are skipped.
            progressDialog.show();
            progressShown = true;
        } catch (Exception ignored) {
        }
    }

    /**
     * Must run once per download chain so the source can be checked again and the shared counter
     * stays accurate.
     */
    public final void release() {
        if (source != null)
            source.updating = false;

        updateInProgress = false;
        DatabaseSource.activeDownloads -= 1;
    }
}
