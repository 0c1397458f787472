/*
 * Shows the current sample from the shared database in a WebView and hosts buttons to share it,
 * hide it, toggle the new-line setting and mark it as best. onCreateView finds the views and wires
 * the listeners, then calls refreshButtons, which sets the button states, updates several
 * preference counters, renders the HTML and records the sample as viewed. refreshButtons runs
 * again on content change, on reload and on resume after a locale change. Most state lives outside
 * the fragment, in the database's htmlCode, level and topicId and in the AppSettings preferences.
 * refreshButtons uses the button fields, so it can only run after onCreateView has assigned them.
 */
package app.html.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.billing.AppConfig;
import app.billing.AppSettings;
import app.billing.HtmlFormatter;
import app.database.DatabaseManager;
import app.model.DatabaseRecord;
import app.util.Dialogs;
import app.util.Strings;

import java.util.HashSet;
import java.util.Set;

import ru.ixmelin.obraztsov_develop.codesamples.AboutActivity;
import ru.ixmelin.obraztsov_develop.codesamples_python.R;

public class SampleHtmlFragment extends Fragment implements BaseFragment {

    public WebView htmlView;
    public ImageButton sendButton;
    public ImageButton hideButton;
    public ImageButton newLineButton;
    public ImageButton bestButton;
    /**
     * Read from the NEED_PAY argument; when true, onResume advances the shared ad counter.
     */
    public boolean needPay;

    /**
     * Locale key from the last create or refresh; onResume compares it case-insensitively to
     * decide whether to re-render.
     */
    public String lastLanguage;
    /**
     * -1 means no pinch is in progress; the first two-finger move stores a real distance, and any
     * ACTION_UP sets it back to -1.
     */
    public double lastPinchDistance = -1;

    /**
     * Contract for the host activity: the hide button works only when the activity implements
     * this, its canHide returns true and the sample code is positive.
     */
    public interface HideHost {
        boolean canHide();

        void onHide();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restore state after replacing
        if (savedInstanceState != null) {
            // Puts the saved code back into the shared database before canHide and refreshButtons
            // read it further down.
            DatabaseManager.getDatabase().htmlCode = savedInstanceState.getInt("HTML_CODE");
        }

        // Adjust for pro or free
        needPay = getArguments().getBoolean("NEED_PAY");
        // Seeds the language baseline that onResume compares against.
        lastLanguage = AppSettings.getLocale().key;

        // Configure view
        View view = inflater.inflate(R.layout.fragment_html, container, false);
        htmlView = view.findViewById(R.id.html_web_view);
        if (AppSettings.isDarkTheme()) {
            view.setBackgroundColor(getResources().getColor(R.color.colorTextBackgroundDark));
            htmlView.setBackgroundColor(getResources().getColor(R.color.colorTextBackgroundDark));
        }

        // Init review fragment
        try {
            // Adds a ReviewFragment only when the container is empty, so recreating this fragment
            // does not stack copies; any exception is swallowed so the rest of the view still
            // builds.
            FragmentManager manager = getActivity().getSupportFragmentManager();
            Fragment fragment = manager.findFragmentById(R.id.review_container);
            if (fragment == null) {
                fragment = new ReviewFragment();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.review_container, fragment);
                transaction.commit();
            }
        } catch (Exception ignore) {
        }

        // Configure html view
        htmlView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // A two-finger move rescales the text zoom and a one-finger right swipe closes the
        // activity; returning false leaves all other events to the WebView's own scrolling and
        // links.
        htmlView.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float upX;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Scaling
                final int pointerCount = event.getPointerCount();
                if (pointerCount == 2) {
                    final int action = event.getAction();
                    final int actionCode = action & MotionEvent.ACTION_MASK;
                    if (actionCode == MotionEvent.ACTION_MOVE) {
                        // Compute current distance
                        final double xDiff = Math.pow(event.getX(0) - event.getX(1), 2);
                        // Euclidean distance between the two pointers, in pixels.
                        final double distance = Math.sqrt(xDiff + Math.pow(event.getY(0) - event.getY(1), 2));

                        // Initialize distance
                        if (lastPinchDistance == -1 || lastPinchDistance == 0) {
                            // The first move of a pinch only records a baseline and changes
                            // nothing.
                            lastPinchDistance = distance;
                            return false;
                        }
                        if (lastPinchDistance == 0) {
                            return false;
                        }
                        // Compute scale
                        final double scaleFactor = (distance / lastPinchDistance) * 100;
                        // scaleFactor is the distance ratio in percent; fingers moving from 200 to
                        // 220 px give 110, so a zoom of 100 becomes 110, while 200 to 208 gives
                        // 104 and is ignored. The baseline changes only when the zoom is applied,
                        // so small moves add up until they pass the 5-point band.
                        if (Math.abs(scaleFactor - 100) < 5) {
                            return false;
                        }
                        final int textZoom = AppSettings.getTextZoom();
                        final int newTextZoom = (int)Math.round(textZoom * scaleFactor / 100);
                        // At low zoom values, rounding can leave the result unchanged, and then
                        // nothing is updated.
                        if (textZoom == newTextZoom) {
                            return false;
                        }

                        // Update zoom
                        htmlView.getSettings().setTextZoom(newTextZoom);
                        // Persisted so that onCreateView and onResume apply the same zoom next
                        // time.
                        AppSettings.setTextZoom(newTextZoom);
                        lastPinchDistance = distance;
                        return true;
                    }
                } else if (pointerCount == 1) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            downX = event.getX();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            // Swipe to the right
                            upX = event.getX();
                            final float MIN_DISTANCE = 450;
                            float deltaX = upX - downX;
                            // A finger lift more than 450 px to the right of where it touched down
                            // closes the activity, but only when the database level is above 0; at
                            // level 0 a swipe does nothing.
                            if (deltaX > MIN_DISTANCE && DatabaseManager.getDatabase().level > 0) {
                                getActivity().finish();
                                return true;
                            }
                            break;
                        }
                    }
                }
                // Reset pinch
                final int action = event.getAction();
                final int actionCode = action & MotionEvent.ACTION_MASK;
                // Masking the action also catches the last lift after a pinch, so the next pinch
                // starts a fresh baseline.
                if (actionCode == MotionEvent.ACTION_UP) {
                    lastPinchDistance = -1;
                }
                return false;
            }
        });
        // Every URL is consumed by returning true, so the WebView never navigates on its own.
        // Links containing the site URL open AboutActivity, other http and https links go to an
        // external viewer, and any other scheme is dropped.
        htmlView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Open new activity if moving to this page
                if (url != null) {
                    if (url.contains(AppConfig.siteUrl)) {
                        Intent aboutIntent = AboutActivity.createIntent(AppConfig.context);
                        AppConfig.context.startActivity(aboutIntent);
                    }
                    // Redirect to browser
                    else if (url.startsWith("http://")
                            || url.startsWith("https://")) {
                        // this is our counter!
                        if (!url.contains("dropbox") && !url.contains("code-samples")) {
                            // Passes one less than the stored playTryKey value, which defaults to
                            // 10, to Strings.putInt; links containing either excluded substring
                            // leave the value alone.
                            Strings.putInt("playTryKey",
                                    AppSettings.getPreferences().getInt("playTryKey", 10) - 1);
                        }
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
                return true;
            }
        });
        htmlView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long press is consumed only when Dialogs.confirm returns false; otherwise it
                // goes on to the WebView.
                return !Dialogs.confirm(AppConfig.getResString(R.string.code_copy_sent_question));
            }
        });

        // Init text zoom
        final int textZoom = AppSettings.getTextZoom();
        // Restores the persisted zoom before the first render.
        htmlView.getSettings().setTextZoom(textZoom);

        // Init buttons
        // Send catalog code button
        sendButton = view.findViewById(R.id.send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String title = (String)getActivity().getTitle();
                // Shares the non-web variant of the content with the tags stripped, as plain text.
                String code = HtmlFormatter.stripHtml(buildHtml(false));
                Context context = getActivity();
                if (Dialogs.confirm(AppConfig.getResString(R.string.code_copy_sent_question))) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, code);
                    try {
                        // If no app can take the chooser's send, the ActivityNotFoundException is
                        // caught and shown as a toast.
                        context.startActivity(Intent.createChooser(sendIntent, "Share sample..."));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(context, "Failed to share sample.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Hide and show sample
        hideButton = view.findViewById(R.id.hide_button);
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof HideHost) {
                    ((HideHost)getActivity()).onHide();
                }
            }
        });
        // Sets the initial state only; refreshButtons works out the hide button's visibility again
        // at the end of this method.
        if (!canHide()) {
            hideButton.setVisibility(View.GONE);
        }

        // New line hint button
        newLineButton = view.findViewById(R.id.new_line_button);
        newLineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save pref and refresh
                final boolean isNewValue = !AppSettings.getPreferences().getBoolean("newLineKey", false);
                SharedPreferences.Editor edit = AppSettings.getPreferences().edit();
                edit.putBoolean("newLineKey", isNewValue);
                edit.apply();
                refreshButtons();

                final String message = AppConfig.getResString(isNewValue
                        ? R.string.new_line_activated : R.string.new_line_deactivated);
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        });

        // Best sample
        bestButton = view.findViewById(R.id.best_button);
        bestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read pref
                int selectedIndex = AppConfig.selectedIndex;
                // The sample code as a decimal string is the key inside the best set for the
                // selected index.
                String number = Strings.builder("").append(DatabaseManager.getDatabase().htmlCode).toString();
                Set<String> bestList = AppSettings.getBestList(selectedIndex);

                // Switch best
                if (bestList.contains(number)) {
                    bestButton.setImageResource(R.drawable.best_add);
                    bestList.remove(number);
                } else {
                    bestButton.setImageResource(R.drawable.best);
                    bestList.add(number);
                }

                // Write to pref
                SharedPreferences.Editor edit = AppSettings.getPreferences().edit();
                // Stores a fresh copy of the set under bestList plus the index, so the saved value
                // is a new instance rather than the set just changed.
                edit.putStringSet("bestList" + selectedIndex, new HashSet<>(bestList));
                edit.apply();
            }
        });

        // Refresh buttons and content
        refreshButtons();
        htmlView.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing when changing the language
        final String currentLanguage = AppSettings.getLocale().key;
        // Locale keys that differ only in letter case do not trigger a re-render.
        if (!lastLanguage.toLowerCase().equals(currentLanguage.toLowerCase())) {
            refreshButtons();
            lastLanguage = currentLanguage;
        }

        // Init text zoom
        final int textZoom = AppSettings.getTextZoom();
        // Reapplied on every resume, since a pinch elsewhere may have changed the stored zoom.
        htmlView.getSettings().setTextZoom(textZoom);

        // Refresh ad counter
        if (needPay) {
            // While this user still gets ads, an ad is shown on every third resume, since the shared
            // counter cycles 1, 2, 0.
            ++adCounter;
            adCounter %= 3;

            if (adCounter == 0) {
                AppConfig.getSettings().showAd(AppConfig.selectedIndex);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current sample code so onCreateView can restore it after the fragment is
        // recreated.
        outState.putInt("HTML_CODE", DatabaseManager.getDatabase().htmlCode);
    }

    @Override
    public void onTitleChanged(String title) {
    }

    /**
     * Wraps the database content in an HTML page whose meta tag declares UTF-8; forWeb is passed
     * to getContent, with true when rendering and false when sharing.
     */
    public final String buildHtml(final boolean forWeb) {
        // Join all blocks
        return Strings.join("<html><head>\n" +
                "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>\n" +
                "</head><body>", DatabaseManager.getDatabase().getContent(forWeb), "</body></html>");
    }

    public final boolean canHide() {
        // True only when the host implements HideHost, reports that it can hide and a sample with
        // a positive code is loaded.
        boolean canHide = getActivity() instanceof HideHost && ((HideHost)getActivity()).canHide();
        return canHide && DatabaseManager.getDatabase().htmlCode > 0;
    }

    @Override
    public void onContentChanged() {
        refreshButtons();
    }

    @Override
    public int getLevel() {
        // Level and topic come straight from the shared database, not from fragment state.
        return DatabaseManager.getDatabase().level;
    }

    @Override
    public int getTopicIndex() {
        return DatabaseManager.getDatabase().topicId;
    }

    @Override
    public void reload() {
        refreshButtons();
    }

    /**
     * Runs in a fixed order: button images and visibility, preference counters, HTML load, then
     * viewed tracking. Each call decrements the counters and reloads the page.
     */
    public final void refreshButtons() {
        // Init best button image
        final String number = Strings.builder("").append(DatabaseManager.getDatabase().htmlCode).toString();
        Set<String> selectedBestList = AppSettings.getBestList(AppConfig.selectedIndex);
        // Keeps the icon in step with the best set that the best button edits.
        bestButton.setImageResource(selectedBestList.contains(number) ? R.drawable.best : R.drawable.best_add);

        // Hide code button control
        boolean isContentEnabled = DatabaseManager.getDatabase().htmlCode > 0;
        // The hide button uses GONE while the others use INVISIBLE, so hiding it lets the layout
        // close the gap and hiding the others keeps their space.
        hideButton.setVisibility(canHide() && isContentEnabled ? View.VISIBLE : View.GONE);
        newLineButton.setVisibility(isContentEnabled ? View.VISIBLE : View.INVISIBLE);
        sendButton.setVisibility(isContentEnabled ? View.VISIBLE : View.INVISIBLE);
        bestButton.setVisibility(isContentEnabled ? View.VISIBLE : View.INVISIBLE);

        // Predict pay counts
        int lang = AppConfig.selectedIndex;
        // For each record whose id equals the selected index and that is locked or larger than
        // 170, writes lang_ plus the index as one less than its stored value, which defaults to 3.
        for (DatabaseRecord record : DatabaseManager.getRecords()) {
            if (record.id == lang) {
                boolean isPaid = record.locked || record.size > 170;
                if (isPaid) {
                    String key = "lang_" + lang;
                    Strings.putInt(key, AppSettings.getPreferences().getInt(key, 3) - 1);
                }
            }
        }

        // Predict pay per session
        final String adPayCountKey = "adPayCount";
        // Lowers adPayCount by one on every refresh, starting from a default of 0, so it can go
        // below zero.
        int newValueForSession = AppSettings.getPreferences().getInt(adPayCountKey, 0) - 1;
        SharedPreferences.Editor edit = AppSettings.getPreferences().edit();
        edit.putInt(adPayCountKey, newValueForSession);
        edit.apply();

        // Load html
        String html = buildHtml(true);
        htmlView.getSettings().setDefaultTextEncodingName("utf-8");
        // Relative links and resources in the content resolve against the app's assets folder; the
        // history URL is null.
        htmlView.loadDataWithBaseURL("file:///android_asset/", html, "text/html; charset=utf-8", "utf-8", null);

        // Add code to viewed when rendered
        int htmlCode = DatabaseManager.getDatabase().htmlCode;
        // A code not yet viewed is appended with a trailing semicolon, so "3;7;" plus 12 becomes
        // "3;7;12;". The in-memory map entry for the index is replaced and the string is saved
        // under viewedSamples plus the index.
        if (!AppSettings.isViewed(htmlCode)) {
            int index = AppConfig.selectedIndex;
            String newValue = AppSettings.getViewedList() + htmlCode + ";";
            AppSettings.viewedSamples.remove(index);
            AppSettings.viewedSamples.put(index, newValue);
            SharedPreferences.Editor editViewed = AppSettings.getPreferences().edit();
            editViewed.putString("viewedSamples" + index, newValue);
            editViewed.apply();
        }
    }

    /**
     * Static, so resumes from every instance of this fragment share one count for as long as the
     * process lives.
     */
    public static int adCounter = 0;
}
