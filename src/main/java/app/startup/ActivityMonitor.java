package app.startup;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Knows which of the app's screens is in front: the one resumed last and not paused since.
 */
public final class ActivityMonitor {
    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    private ActivityMonitor() {
    }

    public static synchronized void onResume(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    /**
     * Pausing a screen other than the one in front (a late pause after the next resume) changes
     * nothing.
     */
    public static synchronized void onPause(Activity activity) {
        if (resumed.get() == activity) {
            resumed = new WeakReference<>(null);
        }
    }

    public static synchronized Activity getResumedActivity() {
        return resumed.get();
    }
}
