/*
 * Converts dp to pixels, sets a view's width or top margin, checks whether a tap may go through,
 * and tells whether a view's activity has gone. The Context form of the conversion multiplies by
 * the display density and rounds: 10 dp at density 2.75 gives 27.5, which rounds to 28. The
 * context-free dp2px and the click checks hand off to dimen.DimenUtils.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(float dp) {
        return dimen.DimenUtils.dp2px(dp);
    }

    public static boolean canClick(int key, int intervalMillis) {
        return isClickAllowed(key, intervalMillis);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static boolean isClickAllowed(int key, int intervalMillis) {
        return dimen.DimenUtils.isClickAllowed(key, intervalMillis);
    }

    public static void setLayoutWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view with no layout params is left unchanged. Calling setLayoutParams again is what
        // makes the new width take effect.
        if (params != null) {
            params.width = width;
            view.setLayoutParams(params);
        }
    }

    public static void setTopMargin(View view, int topMargin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only margin params carry a top margin; for any other kind the call does nothing.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = topMargin;
            view.setLayoutParams(params);
        }
    }

    /**
     * True when the view is gone or its activity is finishing or destroyed, so work for it stops.
     */
    public static boolean isInvalid(View view) {
        if (view == null) {
            return true;
        }
        Context context = view.getContext();
        // Unwraps ContextWrapper layers until an Activity is reached. A context with no Activity
        // underneath ends the walk, and the view then counts as valid.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
