package utils;

/**
 * Refuses a second click on the same key within the window; see {@link t4.ClickUtils}.
 */
public final class ClickUtils {
    private ClickUtils() {
    }

    public static boolean canClick(int key, long windowMs) {
        return t4.ClickUtils.isClickValid(key, windowMs);
    }
}
