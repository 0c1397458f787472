/*
 * Builds the settings screen and binds most controls directly to AppSettings or stored
 * preferences. The controls are a text-zoom seek bar with a size label, plus and minus buttons
 * that repeat while held, locale and font pickers opened as separate activities, an update check,
 * and switches for dark theme, the last topic and the back button. Holding plus or minus sets
 * isRepeating and starts a RepeatTask, which loops on a background thread and posts
 * SeekBarStepRunnable steps to the UI thread until release clears the flag. A theme change
 * finishes the hosting AboutActivity and starts a fresh one. onResume refreshes the locale and
 * font labels so choices made in the picker activities show on return.
 */
package app.html.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.billing.AppConfig;
import app.billing.AppSettings;
import app.database.DatabaseManager;
import app.model.DatabaseItem;
import app.util.Strings;

import ru.ixmelin.obraztsov_develop.codesamples.AboutActivity;
import ru.ixmelin.obraztsov_develop.codesamples.FontsActivity;
import ru.ixmelin.obraztsov_develop.codesamples.LocalsActivity;
import ru.ixmelin.obraztsov_develop.codesamples_python.R;

public class SettingsFragment extends Fragment {
    public SeekBar fontSizeSeekBar;
    public Button localeButton;
    public Button fontButton;
    public TextView fontSizeLabel;
    public Switch darkSwitch;
    public boolean isDarkTheme;
    /**
     * Shared between the UI thread, which sets and clears it on touch, and RepeatTask's background
     * loop, which stops when it reads false.
     */
    public boolean isRepeating = false;
    /**
     * Milliseconds to wait before the next step; reset to 200 on each press and shortened by
     * RepeatTask while held.
     */
    public int repeatDelay = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_setting, container, false);

        fontSizeLabel = (TextView) view.findViewById(R.id.font_size_label);
        updateFontSizeLabel();

        fontSizeSeekBar = (SeekBar) view.findViewById(R.id.seek_bar_zoom);
        // The bar spans 0 to 270 and stores text zoom minus 30, so zoom runs from 30 to 300.
        // Example: a saved zoom of 100 puts the thumb at 70.
        final int maxProgress = 270;
        fontSizeSeekBar.setMax(maxProgress);
        // Set before the listener is attached, so loading the saved value does not write it back.
        fontSizeSeekBar.setProgress(AppSettings.getTextZoom() - 30);
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for programmatic setProgress calls, so the held-button steps save the
                // zoom and refresh the label through this path.
                AppSettings.setTextZoom(progress + 30);
                updateFontSizeLabel();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        final ImageButton plusButton = view.findViewById(R.id.plus_button);
        final ImageButton minusButton = view.findViewById(R.id.minus_button);

        final View.OnTouchListener onTouchListener =  new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking with ACTION_MASK drops the pointer index bits, so only the plain action
                // is compared.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        final boolean isPlus = v == plusButton;
                        // Each press starts a new RepeatTask with the delay reset to 200 ms.
                        // Releasing, or a cancelled touch, stops it by clearing isRepeating.
                        isRepeating = true;
                        repeatDelay = 200;
                        new RepeatTask().execute(isPlus);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isRepeating = false;
                        break;
                }
                // Returning false lets the buttons still run their own pressed-state handling.
                return false;
            }
        };

        minusButton.setOnTouchListener(onTouchListener);
        plusButton.setOnTouchListener(onTouchListener);

        isDarkTheme = AppSettings.isDarkTheme();
        if (isDarkTheme) {
            minusButton.setImageResource(R.drawable.minus_dark);
            plusButton.setImageResource(R.drawable.plus_dark);
        }

        localeButton = (Button) view.findViewById(R.id.select_local_button);
        updateLocaleLabel();
        localeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), LocalsActivity.class);
                getActivity().startActivity(intent);
            }
        });

        fontButton = (Button) view.findViewById(R.id.select_font_button);
        updateFontLabel();
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getActivity(), FontsActivity.class);
                getActivity().startActivity(intent);
            }
        });

        final Button updateButton = (Button) view.findViewById(R.id.update_button);
        updateButton.setAllCaps(false);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseManager.checkUpdates(true);
            }
        });

        darkSwitch = (Switch) view.findViewById(R.id.dark_switch);
        darkSwitch.setChecked(AppSettings.isDarkTheme());
        darkSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        Boolean isDark;
                        if (darkSwitch.isChecked()) {
                            // Dark theme is applied at once when either check passes; otherwise a
                            // confirm dialog is shown and the switch is turned back off.
                            if (AppConfig.isSettingsOn() || AppSettings.isDarkThemeAllowed()) {
                                restartWithTheme(SettingsFragment.this, R.style.AppThemeDark);
                                isDark = true;
                            } else {
                                AppConfig.showConfirmDialog("", AppConfig.getResString(R.string.dark_theme_qestion),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                final AboutActivity activity = ((AboutActivity) getActivity());
                                                // Confirming moves the host AboutActivity to tab 2
                                                // when hasMultipleRecords is true, else tab 1; each
                                                // is one above the tab restartWithTheme opens.
                                                final int tabNumber = AboutActivity.hasMultipleRecords() ? 2 : 1;
                                                activity.tabHost.setCurrentTab(tabNumber);
                                            }
                                        }, null);
                                darkSwitch.setChecked(false);
                                // Returns before setDarkTheme, so this branch stores no dark
                                // setting.
                                return;
                            }
                        } else {
                            restartWithTheme(SettingsFragment.this, R.style.AppTheme);
                            isDark = false;
                        }
                        // Runs after restartWithTheme has already finished the activity and
                        // requested the new one.
                        AppSettings.setDarkTheme(isDark);
                    }
                }
        );

        final Switch lastIdSwitch = (Switch) view.findViewById(R.id.last_id_topic_switch);
        // A stored last topic id above -1 means the option is on; -1 marks it off.
        lastIdSwitch.setChecked(AppSettings.getLastTopicId() > -1);
        lastIdSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Turning it on stores the current database topic id; turning it off
                        // stores -1.
                        final int id = lastIdSwitch.isChecked() ? DatabaseManager.getDatabase().topicId : -1;
                        Strings.putInt("lastIdTopic", id);
                    }
                }
        );

        final Switch backButtonSwitch = (Switch) view.findViewById(R.id.back_button_switch);
        backButtonSwitch.setChecked(AppSettings.isHomeButtonShown());
        backButtonSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        final boolean show = backButtonSwitch.isChecked();
                        SharedPreferences.Editor editor = AppSettings.getPreferences().edit();
                        editor.putBoolean("showBackBotton", show);
                        editor.apply();
                    }
                }
        );

        return view;
    }

    @Override
    public void onResume() {
        super.mCalled = true;
        updateLocaleLabel();
        updateFontLabel();
    }
    public final void updateFontSizeLabel() {
        // Converts the zoom percentage at 12 per 100. Example: zoom 100 gives 12.00, zoom 30 gives
        // 3.60 and zoom 300 gives 36.00.
        final double newSize = ((double) AppSettings.getTextZoom() * 12) / 100;
        fontSizeLabel.setText(AppConfig.getResString(R.string.font_size) + "  " +
                String.format("%.2f", newSize));
    }

    public final void updateFontLabel() {
        // The font's name serves both as the button text and as the family name passed to
        // Typeface.create.
        final String fontText = AppSettings.getFont().name;
        fontButton.setText(fontText + " >");
        final Typeface tf = Typeface.create(fontText, Typeface.NORMAL);
        fontButton.setTypeface(tf);
    }

    public final void updateLocaleLabel() {
        final DatabaseItem locale = AppConfig.findCurrentLocale();
        // Falls back to the name English when no current locale is found.
        String localeName = "English";
        if (locale != null)
            localeName = locale.name;

        localeButton.setText(localeName + " >");
    }

    public class RepeatTask extends AsyncTask<Boolean, Void, Void> {

        @Override
        public Void doInBackground(Boolean... params) {
            // Each pass sleeps, then shortens the delay by 10 ms while it is above 50, so waits
            // run 200, 190, ..., 60, 50 and then stay at 50; the first step comes 200 ms after the
            // press.
            while (isRepeating) {
                try {
                    Thread.sleep(repeatDelay);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only logged; the loop goes on and still posts a
                    // step.
                    e.printStackTrace();
                }
                if (repeatDelay > 50)
                    repeatDelay -= 10;

                // Steps are posted to the UI thread because the seek bar may only be changed
                // there. params[0] is the isPlus value from the press, and each step moves
                // progress by 5, which the seek bar keeps within 0 to 270.
                getActivity().runOnUiThread(new SeekBarStepRunnable(this, params[0]));
            }
            return null;
        }

        final SettingsFragment getOuter() {
            return SettingsFragment.this;
        }
    }

    /**
     * Applies the theme id to the current activity, then finishes it and starts AboutActivity
     * again on tab 1 when hasMultipleRecords is true, else tab 0.
     */
    public static void restartWithTheme(final SettingsFragment fragment, final int id) {
        fragment.getActivity().setTheme(id);
        final AboutActivity activity = (AboutActivity) fragment.getActivity();
        final int tabNumber = AboutActivity.hasMultipleRecords() ? 1 : 0;
        final Intent intent = AboutActivity.createIntentForTab(fragment.getContext(), tabNumber);
        // NO_ANIMATION and both overridePendingTransition(0, 0) calls keep the restart from
        // showing any transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        fragment.getActivity().finish();
        fragment.getActivity().overridePendingTransition(0, 0);
        // Starting through the host needs the fragment to be attached; otherwise this throws
        // IllegalStateException after the old activity is already finishing.
        if (fragment.mHost == null) {
            throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
        }
        fragment.mHost.startActivityFromFragment(fragment, intent, -1, null);
        fragment.getActivity().overridePendingTransition(0, 0);
    }
}
