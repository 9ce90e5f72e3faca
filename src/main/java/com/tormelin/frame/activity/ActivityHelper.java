package com.tormelin.frame.activity;

import android.app.Activity;

import com.tormelin.common.SmartBarUtils;

/**
 * Window set-up that full-page screens (the reader, the video player) share at their start.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    /**
     * With translucent set, the screen is drawn under a see-through status bar; it leaves the
     * room for the bar itself (SmartBarUtils.getNavigationBarPaddingTop).
     */
    public static void setup(Activity activity, boolean translucent) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (translucent) {
            SmartBarUtils.setTranslucentStatus(activity);
        }
    }
}
