package appkit;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

/**
 * Screen units, and whether an activity is gone.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * True where there is no activity, or it is finishing or destroyed.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int contextDp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
