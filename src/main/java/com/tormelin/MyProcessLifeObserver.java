package com.tormelin;

import android.app.Activity;

/**
 * Tells whether the app is in the foreground: at least one of its activities is started. Fed by
 * the app's activity lifecycle callbacks.
 */
public class MyProcessLifeObserver {
    private int startedCount;

    public synchronized boolean isForeground() {
        return startedCount > 0;
    }

    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
    }

    /**
     * A resume with no start seen (the observer came in after the start) counts as one.
     */
    public synchronized void onActivityResumed(Activity activity) {
        if (startedCount == 0) {
            startedCount = 1;
        }
    }

    public synchronized void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }
}
