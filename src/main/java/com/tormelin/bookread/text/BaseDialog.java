package com.tormelin.bookread.text;

import android.content.Context;
import android.view.View;

import com.tormelin.frame.window.DialogWindow;

/**
 * A reader dialog on {@link BaseBalanceWindow} (the coin text and the user's head), keeping the
 * context it was opened with.
 */
public abstract class BaseDialog<VH extends DialogWindow.ViewBinder> extends BaseBalanceWindow<VH> {
    protected final Context mContext;

    public BaseDialog(Context context, View trackParent) {
        super(context, trackParent);
        this.mContext = context;
    }
}
