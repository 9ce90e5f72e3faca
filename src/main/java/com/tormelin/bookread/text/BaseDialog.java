package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.tormelin.R;
import com.tormelin.UserHeadView;
import com.tormelin.frame.window.DialogWindow;

import account.UserInfo;
import account.UserSession;

/**
 * A reader dialog whose content view and view holder are made and bound when it is constructed,
 * so a subclass fills the views in its constructor before the dialog shows. A touch outside
 * closes it when canAutoDismiss allows; onDismiss hears every close.
 */
public abstract class BaseDialog<VH extends DialogWindow.ViewBinder> extends Dialog {
    protected final Context mContext;
    /** The view the dialog was opened from, for tracking; may be null. */
    protected final View trackParent;
    private final View contentView;
    private final VH viewHolder;

    public BaseDialog(Context context, View trackParent) {
        super(context);
        this.mContext = context;
        this.trackParent = trackParent;
        contentView = createContentView(context);
        viewHolder = createViewHolder();
        if (viewHolder != null) {
            viewHolder.bind(contentView);
        }
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BaseDialog.this.onDismiss();
            }
        });
    }

    public abstract View createContentView(Context context);

    public abstract VH createViewHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCanceledOnTouchOutside(canAutoDismiss());
    }

    public VH getViewHolder() {
        return viewHolder;
    }

    public boolean canAutoDismiss() {
        return true;
    }

    /** Called once the dialog has closed. */
    public void onDismiss() {
    }

    /** The amount followed by the coin word, the digits coloured. */
    public CharSequence buildYuebiText(Context context, int amount) {
        String digits = String.valueOf(amount);
        SpannableString text = new SpannableString(digits + context.getString(R.string.present_yuebi));
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_5)), 0, digits.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** Shows the signed-in user's head and VIP level; with nobody signed in the view is left as it is. */
    public void bindUserHead(UserHeadView userHeadView) {
        UserInfo user = UserSession.current;
        if (user != null && userHeadView != null) {
            userHeadView.setHeadUrl(user.getHeadUrl());
            userHeadView.setVip(user.getVipLevel() > 0, user.getVipLevel());
        }
    }
}
