package ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * True for a missing view, or one whose activity is finishing or destroyed.
     */
    public static boolean isViewInvalid(View view) {
        if (view == null) {
            return true;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    /** False for a second tap of the same key within intervalMillis. */
    public static boolean isClickAllowed(int key, int intervalMillis) {
        return clicks.ClickThrottle.isAllowed(key, intervalMillis);
    }

    /** True for a missing context, or one whose activity is finishing or destroyed. */
    public static boolean isInvalid(Context context) {
        return uiutil.ActivityUtils.isInvalid(context);
    }

    public static boolean isDestroyed(Context context) {
        return uiutil.ActivityUtils.isInvalid(context);
    }

    public static boolean isFinished(Activity activity) {
        return uiutil.ActivityUtils.isInvalid(activity);
    }

    /** Pixels for the dp given, rounded. */
    public static int dipToPx(Context context, float dp) {
        return uiutil.ActivityUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return uiutil.ActivityUtils.dp2px(context, dp);
    }

    /** Pixels for the dp given, on the app's display. */
    public static int dpToPx(float dp) {
        return dpToPx(com.tormelin.ApplicationInit.appContext, dp);
    }

    /** Pixels for the dp given, on context's display (the app's when context is null). */
    public static int dpToPxWithContext(Context context, float dp) {
        return context == null ? dpToPx(dp) : dpToPx(context, dp);
    }
}
