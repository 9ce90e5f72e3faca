/*
 * Static helpers that pass on app-wide values: the session id from AppSettings, the package name
 * and resources from ApplicationInit, the UTC offset from TimeUtil, and pixel sizes, screen size
 * and click timing from dimen.DimenUtils, a class with the same simple name in another package.
 */
package b6;

import android.app.Activity;

import com.tormelin.AppSettings;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.net.utils.TimeUtil;

public final class DimenUtils {
    private DimenUtils() {
    }

    /**
     * True for an activity that is neither finishing nor destroyed.
     */
    public static boolean isActivityValid(Activity activity) {
        // The null check comes first, so isFinishing and isDestroyed are never called on null; a
        // null activity gives false.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * True in the build made for the WeChat app.
     */
    public static boolean isWeixinApp() {
        // Reads a boolean resource, so the answer depends on the resources built into the app;
        // ApplicationInit.appContext must be set before this is called.
        return ApplicationInit.appContext.getResources().getBoolean(R.bool.is_weixin_app);
    }

    public static String getSessionId() {
        return AppSettings.getSid();
    }

    public static long getUtcOffset() {
        return TimeUtil.getUtcOffset();
    }

    public static String getPackageName() {
        return ApplicationInit.packageName;
    }

    public static int dp(float dp) {
        // The other package's class is named in full because this class's own simple name would
        // hide it.
        return dimen.DimenUtils.dp(dp);
    }

    public static int dpToPx(float dp) {
        return dimen.DimenUtils.dpToPx(dp);
    }

    /**
     * Same result as dpToPx; both go to dimen.DimenUtils.dpToPx.
     */
    public static int dp2px(float dp) {
        return dimen.DimenUtils.dpToPx(dp);
    }

    /** The screen's width and height in pixels. */
    public static int[] getScreenSize() {
        return dimen.DimenUtils.getScreenSize();
    }

    public static boolean isClickAllowed(int key, int intervalMillis) {
        return dimen.DimenUtils.isClickAllowed(key, intervalMillis);
    }

    /** The text, or "" for none. */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * Another spelling that goes through dp2px, so it also ends in dimen.DimenUtils.dpToPx.
     */
    public static int dp2Px(float dp) {
        return dp2px(dp);
    }
}
