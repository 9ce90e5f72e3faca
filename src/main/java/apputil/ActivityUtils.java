package apputil;

import android.app.Activity;
import android.content.Context;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static float dipToPx(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }

    /**
     * True for a missing activity or one that is finishing or destroyed.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
