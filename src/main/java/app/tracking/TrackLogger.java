package app.tracking;

import android.util.Log;

/**
 * Writes an error met while tracking to the log.
 */
public final class TrackLogger {
    private static final String TAG = "TrackLogger";

    private TrackLogger() {
    }

    public static void log(Throwable e) {
        Log.w(TAG, String.valueOf(e), e);
    }
}
