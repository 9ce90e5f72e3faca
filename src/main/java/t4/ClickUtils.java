package t4;

import android.os.SystemClock;

/**
 * Keeps a control from acting twice on one quick double tap: a click on the same key (a view id
 * or hash) within the window after the last accepted one is refused.
 */
public final class ClickUtils {
    private static int lastKey;
    private static long lastTime = -1;

    private ClickUtils() {
    }

    /**
     * True when the click may act; the accepted click starts a new window for its key.
     */
    public static synchronized boolean isClickValid(int key, long windowMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastTime >= 0 && key == lastKey && now - lastTime < windowMs) {
            return false;
        }
        lastKey = key;
        lastTime = now;
        return true;
    }

    /**
     * The callers act when this answers true: it is {@link #isClickValid}.
     */
    public static boolean isFastClick(int key, long windowMs) {
        return isClickValid(key, windowMs);
    }
}
