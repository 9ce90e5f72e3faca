package utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Small helpers of the screens: repeated taps and sizes.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * Whether a tap under the key is to be handled: true unless one was handled under the same key
     * less than intervalMillis ago.
     */
    public static boolean isFastClick(int key, long intervalMillis) {
        return clicks.ClickThrottle.isAllowed(key, intervalMillis);
    }

    public static int dpToPx(float dp) {
        return DimenUtils.dpToPx(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    /** dp in pixels of the context's screen, rounded. */
    public static int dpToPxByContext(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static boolean isMainThread() {
        return android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
    }

    /** dp in pixels of the context's screen, rounded. */
    public static int dipToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isInvalid(Context context) {
        return uiutil.ActivityUtils.isInvalid(context);
    }

    /** Whether the activity behind the context is gone (none, or destroyed). */
    public static boolean isDestroyed(Context context) {
        return util.ActivityUtils.isDestroyed(context);
    }

    /** The width and height in pixels of the screen the activity shows on. */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
