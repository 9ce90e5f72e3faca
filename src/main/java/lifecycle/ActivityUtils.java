package lifecycle;

import android.app.Activity;
import android.content.Context;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * True for a missing activity and for one that is finishing or destroyed.
     */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** True for a missing order fix service and for one that has been destroyed. */
    public static boolean isDestroyed(com.ralmetix.app.OrderFixService service) {
        return service == null || service.isDestroyed();
    }

    /** As isDestroyed. */
    public static boolean isInvalid(Activity activity) {
        return isDestroyed(activity);
    }

    public static int dipToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
