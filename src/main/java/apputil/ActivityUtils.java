package apputil;

import android.app.Activity;
import android.content.Context;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static int dp2px(float dp) {
        return t4.ActivityUtils.dp2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        return t4.ActivityUtils.dip2px(context, dp);
    }

    /** False for a second tap on key within windowMillis. */
    public static boolean checkClick(int key, long windowMillis) {
        return util.ActivityUtils.isClickAllowed(key, windowMillis);
    }

    /** True for a missing view and one whose screen is gone. */
    public static boolean isDestroyed(android.view.View view) {
        return activity.ActivityUtils.isDestroyed(view);
    }

    public static float dipToPx(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }

    /**
     * True for a missing activity or one that is finishing or destroyed.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
