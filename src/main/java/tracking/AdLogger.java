package tracking;

import android.util.Log;

import com.tormelin.advertise.AdError;

/**
 * Logs an ad that failed to load, with its type.
 */
public final class AdLogger {
    private static final String TAG = "AdLogger";

    private AdLogger() {
    }

    public static void logError(AdError error, String adType) {
        Log.w(TAG, adType + ": " + error);
    }
}
