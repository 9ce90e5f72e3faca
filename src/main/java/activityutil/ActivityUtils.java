package activityutil;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * True for a missing activity or one that is finishing or destroyed.
     */
    public static boolean isInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isInvalid(activity);
    }

    /**
     * True for a missing context, or one that belongs to an activity that is gone.
     */
    public static boolean isContextInvalid(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return isInvalid((Activity) c);
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c == null;
    }
}
