/*
 * Screen and device helpers built on the application's context: dp to pixels, activity liveness
 * checks and the device id.
 */
package com.tormelin.frame;

import android.app.Activity;

import com.tormelin.ApplicationInit;

import b6.DeviceIdUtil;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which becomes 28.
        return Math.round(dp * ApplicationInit.appContext.getResources().getDisplayMetrics().density);
    }

    /**
     * Unlike isInvalid, a finishing activity that is not yet destroyed still counts as alive here.
     */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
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

    public static String getDeviceId() {
        return DeviceIdUtil.getDeviceId(ApplicationInit.appContext);
    }
}
