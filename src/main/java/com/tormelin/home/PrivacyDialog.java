/*
 * Shows the consent message in a TextView that follows links, inside an AlertDialog that only its
 * two buttons can close. Each button reports to the callback, and reportPrivacyResult logs the
 * choice as an analytics event.
 */
package com.tormelin.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.tormelin.R;

import app.tracking.Analytics;

/**
 * The privacy consent asked at the first start: the message with its links, accept or reject.
 * It cannot be dismissed without a choice.
 */
public class PrivacyDialog {
    public static final String EVENT_PRIVACY_RESULT = "privacy_result";

    public interface PrivacyDialogCallback {
        void onReject();

        void onAccept();
    }

    private final Activity activity;
    private final CharSequence message;
    private final PrivacyDialogCallback callback;

    public PrivacyDialog(Activity activity, CharSequence message, PrivacyDialogCallback callback) {
        this.activity = activity;
        this.message = message;
        this.callback = callback;
    }

    public void show() {
        TextView text = new TextView(activity);
        // 20dp on three sides; the bottom stays 0, leaving the gap above the buttons to the
        // dialog.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, 0);
        text.setText(message);
        // Without this movement method, the link spans in the message would not react to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        // setCancelable(false) makes back presses and outside taps do nothing, so the callback
        // always hears accept or reject.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.g6_privacy_title)
                .setView(text)
                .setCancelable(false)
                .setPositiveButton(R.string.g6_privacy_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button click also dismisses the dialog on its own; the callback only
                        // has to act on the choice.
                        callback.onAccept();
                    }
                })
                .setNegativeButton(R.string.g6_privacy_reject, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onReject();
                    }
                })
                .show();
    }

    /**
     * Reports the user's choice (once, at the next start after it was made).
     */
    public static void reportPrivacyResult(boolean accepted) {
        // Logged under the privacy_result event, with the value accept or reject.
        Analytics.getInstance().logEvent(EVENT_PRIVACY_RESULT, accepted ? "accept" : "reject");
    }
}
