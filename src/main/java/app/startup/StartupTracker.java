package app.startup;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

/**
 * Measures the cold start: the time from the process start to the first activity start.
 */
public final class StartupTracker {
    private static final String TAG = "StartupTracker";
    /**
     * Milliseconds from the process start to the first activity start; -1 until then.
     */
    private static long coldStartMillis = -1;

    private StartupTracker() {
    }

    public static synchronized void onStart() {
        if (coldStartMillis >= 0) {
            return;
        }
        long processStart = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Process.getStartElapsedRealtime() : 0;
        coldStartMillis = Math.max(0, SystemClock.elapsedRealtime() - processStart);
        Log.i(TAG, "first activity started " + coldStartMillis + " ms after the process start");
    }

    public static synchronized long getColdStartMillis() {
        return coldStartMillis;
    }
}
