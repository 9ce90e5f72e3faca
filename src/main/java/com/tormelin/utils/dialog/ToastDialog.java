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
     * A two-button dialog: button1 on the left tells doButton1, button2 on the right doButton2.
     * Nothing shows for a closing activity.
     */
    public static AlertDialog show(Activity activity, String title, String message, String button1, String button2,
                                   final DialogListeners.ButtonCallback callback) {
        return showConfirm(activity, title, message, button1, button2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback == null) {
                    return;
                }
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    callback.doButton2();
                } else {
                    callback.doButton1();
                }
            }
        });
    }

    /** As show, from the app's strings; cancelable lets Back close it without an answer. */
    public static AlertDialog showDialog(Activity activity, int title, int message, int button1, int button2,
                                         boolean cancelable, final DialogHelper.ButtonListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = show(activity, activity.getString(title), activity.getString(message),
                activity.getString(button1), activity.getString(button2), new DialogListeners.ButtonCallback() {
                    @Override
                    public void doButton1() {
                        if (listener != null) {
                            listener.doButton1();
                        }
                    }

                    @Override
                    public void doButton2() {
                        if (listener != null) {
                            listener.doButton2();
                        }
                    }
                });
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return dialog;
    }
}
