package uiutil;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.tormelin.ApplicationInit;

import helper.DimenUtils;
import android.util.TypedValue;

/**
 * Whether a screen is still there to be touched, dp to pixels, and the guard against a repeated tap.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * True for a missing context, or one whose activity is finishing or destroyed.
     */
    public static boolean isInvalid(Context context) {
        if (context == null) {
            return true;
        }
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    public static boolean isActivityInvalid(Context context) {
        return isInvalid(context);
    }

    public static boolean isContextInvalid(Context context) {
        return isInvalid(context);
    }

    public static boolean isDestroyed(Context context) {
        return isInvalid(context);
    }

    public static boolean isFinished(Context context) {
        return isInvalid(context);
    }

    public static boolean isViewInvalid(View view) {
        return view == null || isInvalid(view.getContext());
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp2px(float dp) {
        return dp2px(ApplicationInit.appContext, dp);
    }

    public static boolean isClickAllowed(int key, long intervalMillis) {
        return DimenUtils.isClickAllowed(key, intervalMillis);
    }

    public static boolean canClick(int key, long intervalMillis) {
        return DimenUtils.isClickAllowed(key, intervalMillis);
    }

    /** Pixels for the dp given, unrounded. */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Pixels for the sp given (the user's font scale applied), unrounded. */
    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
