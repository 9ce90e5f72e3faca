package util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;

/**
 * Screen units, click throttling and whether a view's screen is gone.
 */
public final class ViewUtils {
    private static final SparseArray<Long> LAST_CLICKS = new SparseArray<>();

    private ViewUtils() {
    }

    public static int dp(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * False where the same key was allowed less than intervalMillis ago.
     */
    public static synchronized boolean isClickAllowed(int key, long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(key);
        if (last != null && now - last < intervalMillis) {
            return false;
        }
        LAST_CLICKS.put(key, now);
        return true;
    }

    /**
     * True where there is no view, or the activity that shows it is finishing or destroyed.
     */
    public static boolean isInvalid(View view) {
        if (view == null) {
            return true;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
