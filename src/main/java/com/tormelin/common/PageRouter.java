package com.tormelin.common;

import android.app.Activity;
import android.content.Intent;

/**
 * Where a screen goes when it is left: back to the home screen, and whether the book's close link
 * is still to be run there.
 */
public final class PageRouter {
    private static volatile boolean closeLinkPending;

    private PageRouter() {
    }

    /**
     * Brings the home screen back to the front, with the screens above it closed, and closes the
     * given one.
     */
    public static void goHome(Activity activity) {
        if (activity == null) {
            return;
        }
        ActivityHelper.startActivityByName(activity, ActivityHelper.HOME_ACTIVITY_CLASS, null,
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.finish();
    }

    public static void setCloseLinkPending(boolean pending) {
        closeLinkPending = pending;
    }
}
