/*
 * Builds its layout in code: a vertical column with an 18sp title, the message, and a centered
 * button padded by 16dp that has the id android.R.id.button1.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message and one button, which tells the listener; the listener closes
 * it.
 */
public class CommonDialog extends Dialog {
    public interface DialogButtonListener {
        void doButton1();
    }

    public DialogButtonListener listener;

    public CommonDialog(Context context, int titleRes, int messageRes, int buttonRes) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels, rounded; at density 2.625 that is 42.
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(titleRes);
        title.setTextSize(18);
        root.addView(title);
        TextView message = new TextView(context);
        message.setText(messageRes);
        root.addView(message);
        TextView button = new TextView(context);
        button.setId(android.R.id.button1);
        button.setText(buttonRes);
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, pad, pad, pad);
        // With a listener set, the click only calls it, and the dialog stays open until the
        // listener dismisses it. With no listener, the click dismisses the dialog.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.doButton1();
            } else {
                dismiss();
            }
        });
        root.addView(button);
        setContentView(root);
    }
}
