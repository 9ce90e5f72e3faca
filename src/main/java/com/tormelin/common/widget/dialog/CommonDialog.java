/*
 * Collects a dialog's parts in a Builder and turns them into an AlertDialog subclass. The
 * Builder's setters store a title, a message, a custom view and two buttons, each with its text
 * and listener; string resources are resolved as soon as they are set. create then copies onto a
 * new dialog only the parts that were set, and show does the same and displays the result. Nothing
 * is shared between dialogs, so one Builder can make several.
 */
package com.tormelin.common.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The app's plain dialog: a title, a message or a view of the caller's, and a confirm and a cancel
 * button, put together with its Builder.
 */
public class CommonDialog extends AlertDialog {

    protected CommonDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        /**
         * Null until setPositiveButton is called; while it stays null, create adds no confirm
         * button, even if a listener is stored.
         */
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            positiveText = context.getText(textRes);
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            negativeText = context.getText(textRes);
            negativeListener = listener;
            return this;
        }

        /**
         * Each call makes a fresh dialog, so calling it twice gives two separate dialogs. A button
         * is added only when its text was set, and its listener may be null. With neither a
         * message nor a view set, the dialog shows only its title and buttons.
         */
        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }

        /**
         * Returns the dialog already shown, so the caller can keep it and dismiss it later.
         */
        public CommonDialog show() {
            CommonDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
