package com.tormelin.bookread.text;

import android.app.Activity;
import android.app.AlertDialog;

import com.tormelin.R;

/** Tells the reader how long the reading task's ads cool down (seconds) before the next one. */
public class AdColdTimeDialog extends AlertDialog {
    public AdColdTimeDialog(Activity activity, int seconds) {
        super(activity);
        setTitle(R.string.ad_cold_time_title);
        setMessage(activity.getString(R.string.ad_cold_time_message, seconds / 60, seconds % 60));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.ad_cold_time_ok), (OnClickListener) null);
    }
}
