package utils;

import android.app.Activity;
import android.content.Context;

/**
 * The reader's dialogs' checks and sizes: whether their screen is going away, and dp in pixels.
 */
public final class UiUtils {
    private UiUtils() {
    }

    /** A missing, finishing or destroyed screen. */
    public static boolean isFinishing(Activity activity) {
        return apputil.ActivityUtils.isActivityDestroyed(activity);
    }

    /** Pixels for the dp given, rounded. */
    public static int dpToPx(Context context, float dp) {
        return uiutil.ActivityUtils.dp2px(context, dp);
    }
}
