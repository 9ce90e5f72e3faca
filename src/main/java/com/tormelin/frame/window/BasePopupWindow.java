package com.tormelin.frame.window;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup whose content view and holder a subclass makes (both made and bound in the
 * constructor), as wide as getLayoutWidth, dimming what is behind it by getAlpha (0 to 255). A
 * touch outside or back closes it.
 */
public abstract class BasePopupWindow<H extends BaseWindow.ViewHolder> extends PopupWindow implements BaseWindow {
    /** The holder of a popup's views. */
    public interface ViewBinder extends BaseWindow.ViewHolder {
    }

    private final Context context;
    private final H viewHolder;

    public BasePopupWindow(Context context, PopupWindow.OnDismissListener dismissListener) {
        super(context);
        this.context = context;
        View content = createContentView(context);
        setContentView(content);
        setWidth(getLayoutWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (getAnimationStyle() != 0) {
            setAnimationStyle(getAnimationStyle());
        }
        setFocusable(true);
        setOutsideTouchable(true);
        viewHolder = createViewHolder();
        if (viewHolder != null) {
            viewHolder.bind(content);
        }
        setOnDismissListener(dismissListener);
    }

    public abstract View createContentView(Context context);

    public abstract H createViewHolder();

    public H getViewHolder() {
        return viewHolder;
    }

    /** The popup's animation style, 0 for the platform's. */
    public int getAnimationStyle() {
        return 0;
    }

    /** How much what is behind the popup is dimmed, 0 (not at all) to 255. */
    public int getAlpha() {
        return 0;
    }

    public int getLayoutWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        dimBehind();
    }

    /** Shows the popup at the bottom of its activity, unless the activity is closing. */
    @Override
    public void show() {
        Activity activity = activityOf(context);
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    private void dimBehind() {
        if (getAlpha() <= 0 || getContentView() == null || !(getContentView().getRootView().getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        View root = getContentView().getRootView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = getAlpha() / 255f;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.updateViewLayout(root, params);
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
