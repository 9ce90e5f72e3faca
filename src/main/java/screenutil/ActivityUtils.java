package screenutil;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** True for a missing activity and for one that is finishing or destroyed. */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** True for a missing view and for one whose page is gone. */
    public static boolean isViewInvalid(View view) {
        return ui.ActivityUtils.isViewInvalid(view);
    }
}
