package display;

import android.content.res.Resources;
import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Sizes in the screen's pixels, and the guard against a view clicked twice in a row.
 */
public final class DimenUtils {
    private static final SparseArray<Long> lastClicks = new SparseArray<>();

    private DimenUtils() {
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * True when the view with this id was not clicked within the last intervalMillis; the click is
     * then recorded.
     */
    public static synchronized boolean checkClick(int id, long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(id);
        if (last != null && now - last < intervalMillis) {
            return false;
        }
        lastClicks.put(id, now);
        return true;
    }
}
