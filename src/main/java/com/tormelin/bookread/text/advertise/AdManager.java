package com.tormelin.bookread.text.advertise;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The reader's ads between chapters: whether an ad waits to be shown, and the events that an ad
 * sends to the reader.
 */
public class AdManager {

    /** An ad waits to be shown when the reader comes to the front. */
    public static volatile boolean pendingShow;

    /** Told when an ad starts and stops showing over the reader. */
    public interface Callback {
        void onStart();

        void onStop();
    }

    private final WeakReference<Activity> activityRef;
    private Callback callback;

    public AdManager(Activity activity, Callback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }

    /** The reader is closing: no ad event reaches it any more. */
    public void release() {
        callback = null;
        activityRef.clear();
    }

    /** What happened to an ad; type 1 is an ad that was watched to the end. */
    public static class AdEvent {
        public final int type;

        public AdEvent(int type) {
            this.type = type;
        }
    }
}
