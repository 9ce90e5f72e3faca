/*
 * Holds four string ids from the constructor and applies them in onCreate. There it inflates the
 * button_dialog layout without a window title and makes itself the click handler for cancel and
 * both buttons. onClick sorts taps by view id: cancel dismisses and stops. Any other id first
 * dismisses the dialog when autoDismiss is true, then calls the listener.
 */
package com.tormelin.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tormelin.R;

/**
 * A dialog with a title, a cancel link and two buttons stacked under it. A tap on a button tells
 * listener which one, and closes the dialog where autoDismiss is set; cancel only closes it.
 */
public class ButtonDialog extends Dialog implements View.OnClickListener {
    public ButtonListener listener;
    /**
     * False unless set, so by default the dialog stays open after a button tap and the caller
     * closes it.
     */
    public boolean autoDismiss;

    private final int titleRes;
    private final int cancelRes;
    private final int button1Res;
    private final int button2Res;

    public interface ButtonListener {
        void doButton1();

        void doButton2();
    }

    public ButtonDialog(Context context, int titleRes, int cancelRes, int button1Res, int button2Res) {
        super(context);
        this.titleRes = titleRes;
        this.cancelRes = cancelRes;
        this.button1Res = button1Res;
        this.button2Res = button2Res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.button_dialog);
        ((TextView) findViewById(R.id.button_dialog_title)).setText(titleRes);
        TextView cancel = findViewById(R.id.button_dialog_cancel);
        cancel.setText(cancelRes);
        cancel.setOnClickListener(this);
        TextView first = findViewById(R.id.button_dialog_button1);
        first.setText(button1Res);
        first.setOnClickListener(this);
        TextView second = findViewById(R.id.button_dialog_button2);
        second.setText(button2Res);
        second.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_dialog_cancel) {
            dismiss();
            return;
        }
        if (autoDismiss) {
            dismiss();
        }
        if (listener == null) {
            return;
        }
        if (id == R.id.button_dialog_button1) {
            listener.doButton1();
        } else {
            listener.doButton2();
        }
    }
}
