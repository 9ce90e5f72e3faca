package pages;

import android.app.Activity;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** True for a missing activity and for one that is finishing or destroyed. */
    public static boolean isInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
