/*
 * Shows an in-screen review prompt that stays hidden unless enough launches, minutes since start
 * and days since the stored review time have passed and no review has been recorded. The prompt is
 * a flow of three layouts: a first question leads either to a store-review question or to a
 * feedback message. Each answer hides its layout, and some move the stored review time.
 * launchCount and reviewPromptCount are static, so they count across all instances in the process
 * and are not saved. openStoreForReview sets a preference flag that keeps the prompt from opening
 * while it is set.
 */
package app.html.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.billing.AppConfig;
import app.billing.AppSettings;
import app.util.Dialogs;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import ru.ixmelin.obraztsov_develop.codesamples_python.R;

public class ReviewFragment extends Fragment {
    /**
     * Counts fragment creations in this process; static, so it resets only with the process and is
     * never stored.
     */
    public static int launchCount = 0;
    /**
     * How many times the first question has been shown in this process; it stops rising at 3.
     */
    public static int reviewPromptCount = 0;
    public LinearLayout firstQuestionLayout;
    public LinearLayout sendQuestionLayout;
    public LinearLayout messageLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchCount++;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view;
        try {
            view = inflater.inflate(R.layout.fragment_review, container, false);
        } catch (Exception e) {
            // If inflation fails, a hidden empty view is returned and no listeners are set, so the
            // fragment shows nothing.
            final View viewError = new View(getContext());
            viewError.setVisibility(View.GONE);
            return viewError;
        }

        firstQuestionLayout = (LinearLayout) view.findViewById(R.id.review_first);
        sendQuestionLayout = (LinearLayout) view.findViewById(R.id.review_send);
        messageLayout = (LinearLayout) view.findViewById(R.id.review_message);
        firstQuestionLayout.setVisibility(View.GONE);
        sendQuestionLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
        // The whole view starts hidden and is shown only when the checks below allow a prompt.
        view.setVisibility(View.GONE);

        boolean shouldOpen = false;
        if (!AppSettings.getPreferences().getBoolean("isReviewOkKey", false)) {
            Date reviewTime = AppSettings.getDate("reviweTimeKey", 0);
            long days = AppConfig.elapsedTime(reviewTime, new Date(), TimeUnit.DAYS);
            long minutes = AppConfig.elapsedTime(AppConfig.startDate, new Date(), TimeUnit.MINUTES);
            // Example: with the review time two days ago, the app started five minutes ago and
            // this the fifth creation, all three checks pass; on the fourth creation launchCount
            // is 4 and the prompt stays hidden.
            shouldOpen = days >= 1 && minutes > 3 && launchCount > 4;
        }

        if (shouldOpen) {
            if (reviewPromptCount < 3) {
                view.setVisibility(View.VISIBLE);
                firstQuestionLayout.setVisibility(View.VISIBLE);
                reviewPromptCount++;
            } else if (reviewPromptCount == 3) {
                AppSettings.setDate(new Date(), "reviweTimeKey");
            }
        }

        final TextView review_first_yes = (TextView) view.findViewById(R.id.review_first_yes);
        review_first_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstQuestionLayout.setVisibility(View.GONE);
                sendQuestionLayout.setVisibility(View.VISIBLE);
            }
        });

        final TextView review_first_no = (TextView) view.findViewById(R.id.review_first_no);
        review_first_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstQuestionLayout.setVisibility(View.GONE);
                messageLayout.setVisibility(View.VISIBLE);
                // ask again in one day
                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, 1);
                AppSettings.setDate(calendar.getTime(), "reviweTimeKey");
            }
        });

        final TextView review_send_yes = (TextView) view.findViewById(R.id.review_send_yes);
        review_send_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendQuestionLayout.setVisibility(View.GONE);
                openStoreForReview();
            }
        });

        final TextView review_send_no = (TextView) view.findViewById(R.id.review_send_no);
        review_send_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendQuestionLayout.setVisibility(View.GONE);
                // Declining the store review restarts the one-day wait from now.
                AppSettings.setDate(new Date(), "reviweTimeKey");
            }
        });

        final TextView review_message_yes = (TextView) view.findViewById(R.id.review_message_yes);
        review_message_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageLayout.setVisibility(View.GONE);
                Dialogs.sendFeedback(AppConfig.context);
            }
        });

        final TextView review_message_no = (TextView) view.findViewById(R.id.review_message_no);
        review_message_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageLayout.setVisibility(View.GONE);
            }
        });

        return view;
    }

    public static void openStoreForReview() {
        final String appPackageName = AppConfig.context.getPackageName();
        try {
            // The market scheme is tried first; when no activity can handle it, the same details
            // page is opened as a web address.
            AppConfig.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            AppConfig.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }

        // The flag is written whichever address opened, and it is what keeps shouldOpen false from
        // then on.
        final SharedPreferences.Editor editor = AppSettings.getPreferences().edit();
        editor.putBoolean("isReviewOkKey", true);
        editor.apply();
    }
}
