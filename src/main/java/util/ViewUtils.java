package util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;

/**
 * Screen units, click throttling and whether a view's screen is gone.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static int dp(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * False where the same key was allowed less than intervalMillis ago.
     */
    public static boolean isClickAllowed(int key, long intervalMillis) {
        return clicks.ClickThrottle.isAllowed(key, intervalMillis);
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
