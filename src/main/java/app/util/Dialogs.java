package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TabHost;

import app.billing.AboutClickListener;
import app.billing.AppConfig;
import app.billing.AppSettings;
import app.model.DatabaseRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ru.ixmelin.obraztsov_develop.codesamples_python.R;

public class Dialogs {
    /**
     * The bundled data holds these values as they are to be shown, so they come back unchanged.
     */
    public static String decode(String value) {
        return value;
    }

    /**
     * Where an image is cached: its file name, without the query, in the cache folder.
     */
    public static String localPath(String url) {
        return new File(AppConfig.context.getCacheDir(), Uri.parse(url).getLastPathSegment()).getPath();
    }

    public static void unzip(String dir, InputStream is) throws IOException {
        ZipInputStream zip = new ZipInputStream(is);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            File file = new File(dir, entry.getName());
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = zip.read(buffer)) > 0)
                out.write(buffer, 0, count);
            out.close();
        }
        zip.close();
    }

    public static void sendFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        context.startActivity(intent);
    }

    /**
     * The purchase gate: true when the full version is unlocked, else it offers the purchase and
     * answers false.
     */
    public static boolean confirm(String question) {
        if (AppConfig.isSettingsOn())
            return true;
        AppConfig.showConfirmDialog("", question, AboutClickListener.instance, null);
        return false;
    }

    /**
     * One tab per selected language record in the saved order, tagged with its id. Adding the first
     * tab selects it, so the language selected before is selected again afterwards if it still has a
     * tab; otherwise the first tab's language is.
     */
    public static void fillTabs(TabHost tabHost, Context context) {
        int selectedIndex = AppConfig.selectedIndex;
        tabHost.clearAllTabs();
        List<Integer> selectedIds = AppSettings.getSelectedLanguageIds();
        for (DatabaseRecord language : AppSettings.getLanguages()) {
            if (selectedIds.contains(language.id)) {
                if (!selectedIds.contains(selectedIndex))
                    selectedIndex = language.id;
                tabHost.addTab(tabHost.newTabSpec(String.valueOf(language.id)).setIndicator(language.name)
                        .setContent(tag -> new View(context)));
            }
        }
        AppConfig.selectedIndex = selectedIndex;
        refreshTabs(tabHost);
    }

    public static void refreshTabs(TabHost tabHost) {
        tabHost.setCurrentTabByTag(String.valueOf(AppConfig.selectedIndex));
    }
}
