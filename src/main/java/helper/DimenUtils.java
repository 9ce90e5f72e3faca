package helper;

import android.app.Activity;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.SparseArray;

/**
 * Screen sizes for code that has no context at hand, taken from each screen as it is created, and
 * the guard against a repeated tap.
 */
public class DimenUtils {
    private static float density = 1f;
    private static int screenWidth;
    private static int screenHeight;
    private static final SparseArray<Long> lastClicks = new SparseArray<>();

    public static synchronized void initActivity(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static synchronized int dpToPx(float dp) {
        return Math.round(dp * density);
    }

    public static synchronized int getScreenWidth() {
        return screenWidth;
    }

    public static synchronized int getScreenHeight() {
        return screenHeight;
    }

    /**
     * False when the same key was let through less than intervalMillis ago; a refused tap does
     * not restart the interval.
     */
    public static synchronized boolean isClickAllowed(int key, long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(key);
        if (last != null && now - last < intervalMillis) {
            return false;
        }
        lastClicks.put(key, now);
        return true;
    }

    public static boolean canClick(int key, long intervalMillis) {
        return isClickAllowed(key, intervalMillis);
    }
}
