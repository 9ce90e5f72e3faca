package com.tormelin.splash;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The screen the splash of a return to the app would cover: the home screen once it has started,
 * the reader while a book is open (it covers the reader, not the home, until the reader ends).
 */
public final class SplashHelper {
    private static WeakReference<Activity> home = new WeakReference<>(null);
    private static WeakReference<? extends Activity> reader = new WeakReference<>(null);

    private SplashHelper() {
    }

    public static void prepare(Activity activity) {
        home = new WeakReference<>(activity);
    }

    public static void onActivityCreated(WeakReference<? extends Activity> activityRef) {
        reader = activityRef == null ? new WeakReference<Activity>(null) : activityRef;
    }

    public static void onReaderExit() {
        reader = new WeakReference<>(null);
    }

    /**
     * The reader while it is open and alive, else the home screen; null before either.
     */
    public static Activity getHost() {
        Activity activity = reader.get();
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return home.get();
    }
}
