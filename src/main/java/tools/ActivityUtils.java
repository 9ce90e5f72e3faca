package tools;

import android.content.Context;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * True for a missing context, or one whose activity is finishing or destroyed.
     */
    public static boolean isInvalid(Context context) {
        return uiutil.ActivityUtils.isInvalid(context);
    }

    public static int dipToPx(Context context, float dp) {
        return uiutil.ActivityUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return uiutil.ActivityUtils.dp2px(context, dp);
    }
}
