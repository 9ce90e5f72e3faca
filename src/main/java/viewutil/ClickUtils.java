package viewutil;

/**
 * Whether a tap counts: a second tap on the same key within the interval does not.
 */
public final class ClickUtils {
    private ClickUtils() {
    }

    public static boolean isValidClick(int key, long intervalMillis) {
        return clicks.ClickThrottle.isAllowed(key, intervalMillis);
    }
}
