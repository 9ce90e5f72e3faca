package com.tormelin.frame.window;

import android.content.Context;

import com.tormelin.frame.activity.ActivityLifecycleAdapter;

/**
 * A popup that hears its activity's lifecycle (a subclass registers itself with the application
 * and overrides the callbacks it needs), closed by back or a touch outside only when canAutoDismiss
 * allows, and told by onDismiss once it has closed.
 */
public abstract class ActivityAwarePopupWindow<H extends BaseWindow.ViewHolder> extends BasePopupWindow<H>
        implements ActivityLifecycleAdapter {
    /** The context (the activity) the popup was made for. */
    protected final Context mContext;

    public ActivityAwarePopupWindow(Context context, android.widget.PopupWindow.OnDismissListener dismissListener) {
        super(context, dismissListener);
        mContext = context;
        setFocusable(canAutoDismiss());
        setOutsideTouchable(canAutoDismiss());
        setOnDismissListener(() -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            onDismiss();
        });
    }

    public boolean canAutoDismiss() {
        return true;
    }

    /** Called once the popup has closed. */
    public void onDismiss() {
    }
}
