package com.tormelin.frame.window;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A dialog that shows a piece of information with its title, closed with its button (or, when
 * cancelable, by back and a touch outside).
 */
public class InfoDialog {
    private final Activity activity;
    private final String title;
    private final String message;
    private final boolean cancelable;

    public InfoDialog(Activity activity, String title, String message, boolean cancelable) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
