/*
 * Builds a small dialog in code, with no layout file: a vertical column that holds the logoff
 * message and a confirm text that dismisses the dialog when tapped.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;

/**
 * Tells that the account was logged off for good; its button closes it.
 */
public class LogoffSuccessDialog extends Dialog {
    public LogoffSuccessDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 density-independent pixels into device pixels and rounds, because padding
        // takes whole pixels; e.g. 16 × 2.0 = 32 px on a density-2 screen.
        int pad = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(activity);
        message.setText(R.string.s8_logoff_done);
        root.addView(message);
        TextView button = new TextView(activity);
        // Gives the confirm view the framework's positive-button id, so it can be found by that
        // id.
        button.setId(android.R.id.button1);
        button.setText(R.string.common_btn_confirm);
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(v -> dismiss());
        root.addView(button);
        setContentView(root);
    }
}
