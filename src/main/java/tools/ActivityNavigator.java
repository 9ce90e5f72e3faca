package tools;

import android.os.Handler;
import android.os.Looper;

/**
 * Work posted to the main thread for later, and taken back before it runs.
 */
public final class ActivityNavigator {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private ActivityNavigator() {
    }

    public static void postDelayed(Runnable work, long delayMillis) {
        handler.postDelayed(work, delayMillis);
    }

    public static void cancel(Runnable work) {
        if (work != null) {
            handler.removeCallbacks(work);
        }
    }
}
