package clicks;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets a repeated click through once per interval: a second click with the same key inside the
 * interval is refused.
 */
public final class ClickThrottle {
    private static final Map<Integer, Long> LAST_CLICKS = new HashMap<>();

    private ClickThrottle() {
    }

    public static synchronized boolean isAllowed(int key, long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(key);
        if (last != null && now - last < intervalMillis) {
            return false;
        }
        LAST_CLICKS.put(key, now);
        return true;
    }
}
