/*
 * Screen helpers: every activity check hands to uiutil.ActivityUtils.isInvalid, so all of them
 * give the same answer, and the click guard hands to helper.DimenUtils. The class also tells
 * whether a package is installed and whether the caller is on the main thread.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;

import helper.DimenUtils;
import android.os.Looper;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * True for a missing context, or one whose activity is finishing or destroyed.
     */
    public static boolean isActivityGone(Context context) {
        return uiutil.ActivityUtils.isInvalid(context);
    }

    public static boolean isActivityInvalid(Context context) {
        return uiutil.ActivityUtils.isInvalid(context);
    }

    public static boolean isDestroyed(Context context) {
        return uiutil.ActivityUtils.isInvalid(context);
    }

    public static boolean isClickAllowed(int key, long intervalMillis) {
        return DimenUtils.isClickAllowed(key, intervalMillis);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null context, or a null or empty package name, gives false without asking the package
        // manager.
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        // getPackageInfo throws NameNotFoundException for a package that is not on the device,
        // which is read as not installed; flags 0 asks for no extra details.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInvalid(Context context) {
        return uiutil.ActivityUtils.isInvalid(context);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
