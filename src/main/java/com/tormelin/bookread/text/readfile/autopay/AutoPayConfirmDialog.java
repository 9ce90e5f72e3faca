package com.tormelin.bookread.text.readfile.autopay;

import android.app.Activity;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.tormelin.R;

/**
 * Asks after a purchase whether the next chapters should be bought on their own (auto pay): a
 * switch, ticked at first, and a confirm that hands its state on. Ticking and unticking are
 * reported as they happen; closing without confirming changes nothing.
 */
public final class AutoPayConfirmDialog {
    public static final AutoPayConfirmDialog INSTANCE = new AutoPayConfirmDialog();

    private AutoPayConfirmDialog() {
    }

    /** How the dialog opens. */
    public static class Config {
    }

    public interface AutoPayCallback {
        void onSelectChanged(boolean isSelected);

        void onConfirm(boolean isAutoPayOn);

        void onClose();
    }

    public AlertDialog show(Activity activity, Config config, final AutoPayCallback callback) {
        final CheckBox autoPay = new CheckBox(activity);
        autoPay.setText(R.string.w5_g5_auto_pay_switch);
        autoPay.setChecked(true);
        autoPay.setOnCheckedChangeListener((button, checked) -> {
            if (callback != null) {
                callback.onSelectChanged(checked);
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.w5_g5_auto_pay_title)
                .setView(autoPay)
                .setPositiveButton(R.string.w5_g5_confirm, (d, which) -> {
                    if (callback != null) {
                        callback.onConfirm(autoPay.isChecked());
                    }
                })
                .setOnCancelListener(d -> {
                    if (callback != null) {
                        callback.onClose();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
