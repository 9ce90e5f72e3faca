/*
 * Lays out an optional title, an optional content view and a row of two equal-width buttons. A
 * click goes to callback when it is set and otherwise to buttonListener. The two interfaces map
 * the left and right buttons to confirm and cancel in opposite ways.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, the caller's content and two buttons: the left one (cancel) tells the
 * listener and leaves closing to it; the right one (confirm) tells the listener and closes.
 */
public class CustomDialog extends Dialog {
    public interface OnButtonClickListener {
        void onConfirm(int rid);

        void onCancel(int rid);
    }

    public OnButtonClickListener buttonListener;

    /**
     * What the callers that name the buttons confirm-first hear: the left button confirms, the
     * right one cancels; either closes the dialog.
     */
    public interface DialogCallback {
        void onConfirm(int btnId);

        void onCancel(int btnId);
    }

    public DialogCallback callback;

    public CustomDialog(Context context, int titleRes, View content, final int leftRes, final int rightRes,
                        OnButtonClickListener listener) {
        super(context);
        this.buttonListener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Truncated, not rounded: at density 2.625 this is 42, and at 1.5 it is 24.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        if (titleRes != 0) {
            TextView title = new TextView(context);
            title.setText(titleRes);
            title.setTextSize(18);
            root.addView(title);
        }
        if (content != null) {
            // A view can have only one parent, so content is detached from any parent it has
            // before it is added here.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            root.addView(content);
        }
        LinearLayout buttons = new LinearLayout(context);
        TextView left = button(context, leftRes);
        TextView right = button(context, rightRes);
        // With callback set, this calls onConfirm with the left text id and then dismisses.
        // Otherwise it calls buttonListener.onCancel and the dialog stays open. With neither set,
        // nothing happens.
        left.setOnClickListener(v -> {
            if (callback != null) {
                callback.onConfirm(leftRes);
                dismiss();
            } else if (buttonListener != null) {
                buttonListener.onCancel(leftRes);
            }
        });
        // With callback set, this calls onCancel with the right text id, and otherwise
        // buttonListener.onConfirm. In every case the dialog then closes.
        right.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCancel(rightRes);
            } else if (buttonListener != null) {
                buttonListener.onConfirm(rightRes);
            }
            dismiss();
        });
        // Width 0 with weight 1 for each button splits the row in half between them.
        buttons.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private static TextView button(Context context, int text) {
        TextView view = new TextView(context);
        view.setText(text);
        // 12dp truncated to whole pixels; at density 2.625 that is 31.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(android.view.Gravity.CENTER);
        return view;
    }
}
