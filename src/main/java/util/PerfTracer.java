package util;

import android.util.Log;

/**
 * Logs how long a piece of work took, from a System.nanoTime() taken at its start.
 */
public final class PerfTracer {
    private static final String TAG = "PerfTracer";

    private PerfTracer() {
    }

    public static void logElapsed(long startNanos, String label) {
        long elapsedMillis = (System.nanoTime() - startNanos) / 1_000_000L;
        Log.d(TAG, label + " " + elapsedMillis + "ms");
    }
}
