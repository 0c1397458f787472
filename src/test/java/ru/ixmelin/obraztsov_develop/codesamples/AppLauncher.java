package ru.ixmelin.obraztsov_develop.codesamples;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import app.database.DatabaseManager;
import app.download.DatabaseSource;
import share.ShareServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part only. Robolectric starts the app from its manifest; this
 * launches SplashActivity as the launcher would, follows the activities it starts, and prints what
 * the last screen shows. The update share is the loopback stand-in, serving an empty folder.
 * Its name keeps `mvn test` from running it; the README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        ShareServer share = new ShareServer(Files.createTempDirectory("share").toFile());
        for (DatabaseManager.DatabaseEntry entry : DatabaseManager.entries) {
            DatabaseSource.versionUrls.put(entry.type, share.url("version" + entry.suffix + ".txt"));
            DatabaseSource.zipUrls.put(entry.type, share.url("update_data" + entry.suffix + ".zip"));
        }

        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Title: " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        share.stop();
    }

    private static void print(View view) {
        if (view instanceof TabWidget) {
            TabWidget tabs = (TabWidget) view;
            for (int i = 0; i < tabs.getTabCount(); i++)
                System.out.println("Tab: " + ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText()
                        + (i == ((android.widget.TabHost) tabs.getParent().getParent()).getCurrentTab() ? "  (selected)" : ""));
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                System.out.println("Row: " + list.getAdapter().getItem(i));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                print(group.getChildAt(i));
        }
    }
}
