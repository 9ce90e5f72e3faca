package com.tormelin.frame.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup over the whole activity whose content view and holder a subclass makes; both are made
 * and bound in the constructor. A touch outside or back closes it where canAutoDismiss allows.
 */
public abstract class AbsPopupWindow<H extends BaseWindow.ViewHolder> extends PopupWindow implements BaseWindow {

    /** The holder of a popup's views. */
    public interface ViewHolder extends BaseWindow.ViewHolder {
    }

    private final Activity host;
    private final H viewHolder;

    public AbsPopupWindow(Activity activity) {
        this(activity, null);
    }

    /**
     * @param holder the holder of the views, or null for the one createViewHolder makes
     */
    protected AbsPopupWindow(Activity activity, H holder) {
        super(activity);
        this.host = activity;
        View content = createContentView(activity);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        viewHolder = holder != null ? holder : createViewHolder();
        if (viewHolder != null) {
            viewHolder.bind(content);
        }
        boolean autoDismiss = canAutoDismiss();
        setFocusable(autoDismiss);
        setOutsideTouchable(autoDismiss);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AbsPopupWindow.this.onDismiss();
            }
        });
    }

    /** The outermost activity of activity's parents, where the popup's links open. */
    protected static Activity getToppestActivity(Activity activity) {
        while (activity != null && activity.getParent() != null) {
            activity = activity.getParent();
        }
        return activity;
    }

    protected abstract View createContentView(Context context);

    protected abstract H createViewHolder();

    public H getViewHolder() {
        return viewHolder;
    }

    protected boolean canAutoDismiss() {
        return true;
    }

    /** Called once the popup has closed. */
    protected void onDismiss() {
    }

    /** Shows the popup over the activity, unless the activity is closing. */
    @Override
    public void show() {
        if (host.isFinishing() || host.isDestroyed()) {
            return;
        }
        showAtLocation(host.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
