package t4;

import com.tormelin.AppSettings;
import android.app.Activity;
import android.content.Context;

public class ActivityUtils {
    public static String getAndroidId() {
        return AppSettings.getAndroidId();
    }

    /** Pixels for the dp given, rounded. */
    public static int dip2px(Context context, float dp) {
        return uiutil.ActivityUtils.dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return uiutil.ActivityUtils.dp2px(context, dp);
    }

    public static int dp2px(float dp) {
        return uiutil.ActivityUtils.dp2px(dp);
    }

    /** True for a missing activity, or one that is finishing or destroyed. */
    public static boolean isInvalid(Context context) {
        return uiutil.ActivityUtils.isInvalid(context);
    }

    public static int dp2px(Context context, float dp) {
        return uiutil.ActivityUtils.dp2px(context, dp);
    }

    /** False for a second tap on the same view id within windowMs. */
    public static boolean isClickValid(int key, long windowMs) {
        return ClickUtils.isClickValid(key, windowMs);
    }

    /** A missing, finishing or destroyed screen. */
    public static boolean isActivityDestroyed(Activity activity) {
        return apputil.ActivityUtils.isActivityDestroyed(activity);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
