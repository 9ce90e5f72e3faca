package utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class ActivityNavigator {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ActivityNavigator() {
    }

    /**
     * Runs the work now when called on the main thread, else posts it there.
     */
    public static void runOnMain(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            mainHandler.post(work);
        }
    }
}
