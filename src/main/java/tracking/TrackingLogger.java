package tracking;

import android.util.Log;

/**
 * Writes an error that a tracking call caught to the log.
 */
public final class TrackingLogger {
    private TrackingLogger() {
    }

    public static void logException(Throwable e) {
        Log.w("TrackingLogger", String.valueOf(e), e);
    }
}
