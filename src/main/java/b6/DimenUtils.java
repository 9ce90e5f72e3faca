package b6;

import android.app.Activity;

public final class DimenUtils {
    private DimenUtils() {
    }

    /**
     * True for an activity that is neither finishing nor destroyed.
     */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
