package utils;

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
}
