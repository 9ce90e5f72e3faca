/*
 * Keeps four texts from either constructor; the int form resolves string ids and turns 0 into
 * null. onCreate shows them from the confirm_dialog layout with no window title. Each of the two
 * buttons routes to onClick, which closes the dialog and then calls buttonListener and then
 * callback, each only if set.
 */
package com.tormelin.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tormelin.R;

/**
 * A dialog that asks the reader to confirm: a title (none for an empty one), a message and two
 * buttons. A tap on a button closes the dialog and tells buttonListener and callback which one.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    public ButtonListener buttonListener;
    public ButtonCallback callback;

    private final CharSequence title;
    private final CharSequence message;
    private final CharSequence button1;
    private final CharSequence button2;

    public interface ButtonListener {
        void doButton1();

        void doButton2();
    }

    public interface ButtonCallback {
        void doButton1();

        void doButton2();
    }

    /**
     * Texts by string id; 0 leaves the title out.
     */
    public ConfirmDialog(Context context, int titleRes, int messageRes, int button1Res, int button2Res) {
        this(context, text(context, titleRes), text(context, messageRes), text(context, button1Res), text(context, button2Res));
    }

    public ConfirmDialog(Context context, CharSequence title, CharSequence message, CharSequence button1, CharSequence button2) {
        super(context);
        this.title = title;
        this.message = message;
        this.button1 = button1;
        this.button2 = button2;
    }

    private static CharSequence text(Context context, int res) {
        // A 0 id gives null. For the title, onCreate treats that as empty and hides it; a 0 for
        // the message or a button leaves that view empty.
        return res == 0 ? null : context.getText(res);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);
        TextView titleView = findViewById(R.id.confirm_title);
        titleView.setText(title);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the title.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.confirm_message)).setText(message);
        TextView first = findViewById(R.id.confirm_button1);
        first.setText(button1);
        first.setOnClickListener(this);
        TextView second = findViewById(R.id.confirm_button2);
        second.setText(button2);
        second.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the listeners run, so any listener already sees the dialog closed.
        dismiss();
        // Any view other than button1 counts as the second button, and both interfaces get the
        // same choice.
        boolean first = v.getId() == R.id.confirm_button1;
        if (buttonListener != null) {
            if (first) {
                buttonListener.doButton1();
            } else {
                buttonListener.doButton2();
            }
        }
        if (callback != null) {
            if (first) {
                callback.doButton1();
            } else {
                callback.doButton2();
            }
        }
    }
}
