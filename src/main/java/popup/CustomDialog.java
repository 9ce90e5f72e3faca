/*
 * Builds its whole layout in code, top to bottom: a title unless titleRes is 0, a message unless
 * it is null, the caller's content view, then a row of two equal-width buttons. Each click goes to
 * buttonListener with that button's own text resource as its id, so one listener can tell the
 * buttons apart. With no listener set, a click does nothing, and the buttons never close the
 * dialog themselves.
 */
package popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message or the caller's content and a left and a right button; each
 * button tells the listener, which closes the dialog when it is done.
 */
public class CustomDialog extends Dialog {
    public interface DialogCallback {
        void onLeftClick(int btnId);

        void onRightClick(int btnId);
    }

    public DialogCallback buttonListener;

    public CustomDialog(Context context, int titleRes, View content, final int leftRes, final int rightRes,
                        CharSequence message) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        if (titleRes != 0) {
            TextView title = new TextView(context);
            title.setText(titleRes);
            title.setTextSize(18);
            root.addView(title);
        }
        if (message != null) {
            TextView text = new TextView(context);
            text.setText(message);
            root.addView(text);
        }
        if (content != null) {
            // The content is detached from any current parent first, because adding a view that
            // already has a parent throws IllegalStateException.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            root.addView(content);
        }
        LinearLayout buttons = new LinearLayout(context);
        TextView left = button(context, leftRes);
        // Left takes the framework's negative-button id and right takes the positive one, so
        // callers can find either with findViewById.
        left.setId(android.R.id.button2);
        left.setOnClickListener(v -> {
            if (buttonListener != null) {
                buttonListener.onLeftClick(leftRes);
            }
        });
        TextView right = button(context, rightRes);
        right.setId(android.R.id.button1);
        right.setOnClickListener(v -> {
            if (buttonListener != null) {
                buttonListener.onRightClick(rightRes);
            }
        });
        // Zero width with weight 1 each splits the row's width evenly between the two buttons.
        buttons.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private static TextView button(Context context, int text) {
        TextView view = new TextView(context);
        view.setText(text);
        // Twelve density-independent pixels on every side, e.g. 36 pixels at density 3.
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
