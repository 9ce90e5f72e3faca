package com.tormelin.common;

import android.app.Activity;

import com.tormelin.frame.activity.AbsActivityGroup;
import com.tormelin.frame.activity.BaseActivity;

/**
 * Tells the app's own screens from the ones that outside libraries start in its process (ad,
 * billing and sign-in screens), which the app-wide activity callbacks leave alone.
 */
public final class ActivityFilter {
    private ActivityFilter() {
    }

    public static boolean isExcluded(Activity activity) {
        return !(activity instanceof BaseActivity) && !(activity instanceof AbsActivityGroup);
    }
}
