package com.tormelin.advertise;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The app's side of the ad SDK. A full-screen ad may only be shown over the screen that is in
 * front, so the activity callbacks tell it which screen that is.
 */
public final class AdvertiseHelper {
    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    private AdvertiseHelper() {
    }

    public static synchronized void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    public static synchronized void onActivityPaused(Activity activity) {
        if (resumed.get() == activity) {
            resumed = new WeakReference<>(null);
        }
    }

    public static synchronized void onActivityDestroyed(Activity activity) {
        onActivityPaused(activity);
    }

    /**
     * True only for the screen in front that is not finishing.
     */
    public static synchronized boolean canShowAd(Activity activity) {
        return activity != null && resumed.get() == activity && !activity.isFinishing();
    }

    /**
     * One ad to load: the key of its unit at the ad SDK.
     */
    public static class AdConfig {
        public String adKey;
    }
}
