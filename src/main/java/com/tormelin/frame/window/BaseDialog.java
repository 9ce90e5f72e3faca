package com.tormelin.frame.window;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A full-screen dialog over a clear background whose content view and holder a subclass makes;
 * both are made and bound in the constructor, so getViewHolder works at once. Back and a touch
 * outside close it where canAutoDismiss allows.
 */
public abstract class BaseDialog<H extends BaseWindow.ViewHolder> extends Dialog implements BaseWindow {
    private final H viewHolder;
    private final DialogInterface.OnDismissListener dismissListener;

    public BaseDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        super(context);
        this.dismissListener = dismissListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = createContentView(context);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        viewHolder = createViewHolder();
        if (viewHolder != null) {
            viewHolder.bind(content);
        }
        setCancelable(canAutoDismiss());
        setCanceledOnTouchOutside(canAutoDismiss());
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BaseDialog.this.onDismiss();
                if (BaseDialog.this.dismissListener != null) {
                    BaseDialog.this.dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    public abstract View createContentView(Context context);

    public abstract H createViewHolder();

    public H getViewHolder() {
        return viewHolder;
    }

    public boolean canAutoDismiss() {
        return true;
    }

    /** Called once the dialog has closed. */
    public void onDismiss() {
    }

    /** The text of a coin amount shown in the dialog; a pay dialog styles it. */
    public CharSequence buildYuebiText(Context context, int amount) {
        return String.valueOf(amount);
    }
}
