package tracking;

import android.util.Log;

/**
 * Reports a caught, unexpected error that did not stop the app, for the crash log.
 */
public final class CrashReporter {
    public static final String TAG = "CrashReporter";

    private CrashReporter() {
    }

    public static void report(Throwable e) {
        if (e != null) {
            Log.w(TAG, "non-fatal: " + e, e);
        }
    }
}
