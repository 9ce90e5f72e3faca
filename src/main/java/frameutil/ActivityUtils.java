/*
 * Static checks and conversions for activities and the screen: whether an activity can still take
 * work, the orientation read from the application context, click throttling through ClickThrottle,
 * and dp-to-pixel sizes.
 */
package frameutil;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.tormelin.ApplicationInit;

import clicks.ClickThrottle;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * True for a missing activity or one that is finishing or destroyed.
     */
    public static boolean isInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Unlike isInvalid, a finishing activity that is not yet destroyed still counts as alive here.
     */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    public static boolean isLandscape() {
        return ApplicationInit.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isClickAllowed(int key, long intervalMillis) {
        return ClickThrottle.isAllowed(key, intervalMillis);
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
