package com.tormelin.utils.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's small dialogs.
 */
public final class ToastDialog {
    private ToastDialog() {
    }

    /**
     * Asks the user to confirm: the listener hears BUTTON_POSITIVE for the positive button and
     * BUTTON_NEGATIVE for the negative one. Nothing shows for a closing activity.
     */
    public static AlertDialog showConfirm(Activity activity, String title, String message, String negative,
                                          String positive, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negative, listener)
                .setPositiveButton(positive, listener)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * A dialog of string resources with two buttons: button1 (the left, negative one) calls
     * doButton1, button2 (the right, positive one) doButton2. Nothing shows for a closing
     * activity.
     */
    public static AlertDialog showDialog(Activity activity, int titleRes, int messageRes, int button1Res,
                                         int button2Res, boolean cancelable, final DialogHelper.ButtonListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setCancelable(cancelable)
                .setNegativeButton(button1Res, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.doButton1();
                        }
                    }
                })
                .setPositiveButton(button2Res, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.doButton2();
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
