package utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers of the screens: repeated taps and sizes.
 */
public final class ActivityUtils {
    private static final Map<Integer, Long> lastClicks = new HashMap<>();

    private ActivityUtils() {
    }

    /**
     * Whether a tap under the key is to be handled: true unless one was handled under the same key
     * less than intervalMillis ago.
     */
    public static synchronized boolean isFastClick(int key, long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(key);
        if (last != null && now - last < intervalMillis) {
            return false;
        }
        lastClicks.put(key, now);
        return true;
    }

    public static int dpToPx(float dp) {
        return DimenUtils.dpToPx(dp);
    }
}
