package com.tormelin.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.tormelin.zone.ZoneState;

/**
 * Opens the tabs of the home screen from anywhere in the app: a tab request is left pending and
 * the home screen is brought to the front, where its resume consumes the request.
 */
public final class ActivityHelper {
    public static final String HOME_ACTIVITY_CLASS = "com.tormelin.home.Changdu";
    /**
     * A request that the home screen has not consumed within this time is dropped by refresh: the
     * home screen did not come up, and a tab switch much later would surprise the user.
     */
    public static final long PENDING_TIMEOUT_MS = 30_000L;

    private static boolean pendingStore;
    private static boolean pendingShelf;
    private static boolean pendingPersonal;
    private static boolean pendingWelfare;
    private static long pendingSince;

    private ActivityHelper() {
    }

    public static synchronized boolean isPendingStore() {
        return pendingStore;
    }

    public static synchronized void setPendingStore(boolean pending) {
        pendingStore = pending;
        touch(pending);
    }

    public static synchronized boolean isPendingShelf() {
        return pendingShelf;
    }

    public static synchronized void setPendingShelf(boolean pending) {
        pendingShelf = pending;
        touch(pending);
    }

    public static synchronized boolean isPendingPersonal() {
        return pendingPersonal;
    }

    public static synchronized void setPendingPersonal(boolean pending) {
        pendingPersonal = pending;
        touch(pending);
    }

    public static synchronized boolean isPendingWelfare() {
        return pendingWelfare;
    }

    public static synchronized void setPendingWelfare(boolean pending) {
        pendingWelfare = pending;
        touch(pending);
    }

    private static void touch(boolean pending) {
        if (pending) {
            pendingSince = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Runs when a screen is created: drops the tab requests that have waited too long.
     */
    public static synchronized void refresh() {
        if (SystemClock.elapsedRealtime() - pendingSince > PENDING_TIMEOUT_MS) {
            pendingStore = false;
            pendingShelf = false;
            pendingPersonal = false;
            pendingWelfare = false;
        }
    }

    public static void toBookShelf(Activity activity) {
        setPendingShelf(true);
        toHome(activity, null);
    }

    /**
     * A tabPosition of -1 keeps the store's channel.
     */
    public static void toBookStore(Activity activity, int tabPosition) {
        ZoneState.setStoreTabPosition(tabPosition);
        setPendingStore(true);
        toHome(activity, null);
    }

    /**
     * Discovery is the store's first page.
     */
    public static void toDiscover(Activity activity) {
        toBookStore(activity, 0);
    }

    public static void toWelfareCenter(Activity activity) {
        setPendingWelfare(true);
        toHome(activity, null);
    }

    /**
     * Starts a whole new home screen on a cleared task, so that every screen is built again
     * (after the language changed) and closes the given one.
     */
    public static void reload(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent().setClassName(activity, HOME_ACTIVITY_CLASS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Starts the screen of the given class name if this app has it; false when it has none.
     */
    public static boolean startActivityByName(Activity activity, String className, Bundle extras, int flags) {
        if (activity == null || className == null) {
            return false;
        }
        Intent intent = new Intent().setComponent(new ComponentName(activity, className));
        if (intent.resolveActivityInfo(activity.getPackageManager(), 0) == null) {
            return false;
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (flags != 0) {
            intent.addFlags(flags);
        }
        activity.startActivity(intent);
        return true;
    }

    private static void toHome(Activity activity, Bundle extras) {
        if (activity == null) {
            return;
        }
        startActivityByName(activity, HOME_ACTIVITY_CLASS, extras,
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /** Closes the page, as a user leaving it does. */
    public static void exitActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
