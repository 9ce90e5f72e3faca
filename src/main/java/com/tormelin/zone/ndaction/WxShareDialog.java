package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.tormelin.R;

/**
 * Tells the reader that a link copied its text for WeChat, and offers to open WeChat (open_wx) or
 * not (cancel); the listener hears which. It shows as soon as it is made.
 */
public class WxShareDialog extends Dialog {

    public interface WxShareDialogListener {
        void onClick(View v, Dialog dlg);
    }

    public WxShareDialog(Activity activity, final WxShareDialogListener listener) {
        super(activity);
        setContentView(R.layout.s8_links_wx_share);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, WxShareDialog.this);
            }
        };
        findViewById(R.id.cancel).setOnClickListener(click);
        findViewById(R.id.open_wx).setOnClickListener(click);
        if (activity != null && !activity.isFinishing()) {
            show();
        }
    }
}
