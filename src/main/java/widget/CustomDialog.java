/*
 * Builds a plain platform Dialog in code. A vertical layout padded by 16 dp holds the optional
 * message, then the optional content view, then a row of cancel and confirm buttons aligned to the
 * end side. The buttons dismiss the dialog themselves only while no callback is set; once a
 * callback is set, closing the dialog is up to it.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a content view or message, and cancel and confirm buttons that report
 * to the callback (button 0 cancel, 1 confirm).
 */
public class CustomDialog extends Dialog {
    public interface DialogCallback {
        void onCancel(int which);

        void onConfirm(int which);
    }

    /**
     * Public and read at click time, so it can be set after construction, even after the dialog is
     * shown.
     */
    public DialogCallback callback;

    public CustomDialog(Context context, int titleRes, View content, int cancelRes, int confirmRes, CharSequence message) {
        super(context);
        setTitle(titleRes);
        // 16 dp in pixels, rounded: a density of 2.0 gives 32 px.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            root.addView(messageView);
        }
        if (content != null) {
            // A view can have only one parent, and adding one that another parent still holds
            // throws IllegalStateException, so it is detached first.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            root.addView(content);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(cancelRes);
        cancel.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCancel(0);
            } else {
                dismiss();
            }
        });
        Button confirm = new Button(context);
        confirm.setText(confirmRes);
        confirm.setOnClickListener(v -> {
            if (callback != null) {
                callback.onConfirm(1);
            } else {
                dismiss();
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
    }
}
