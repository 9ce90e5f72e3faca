package t4;

import com.tormelin.AppSettings;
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
}
