package crash;

import android.util.Log;

/**
 * Caught errors that did not stop the app: report() for a fault worth a look, record() for one
 * that is only kept in the log.
 */
public final class CrashReporter {
    private static final String TAG = "CrashReporter";

    private CrashReporter() {
    }

    public static void report(Throwable e) {
        if (e != null) {
            Log.w(TAG, "non-fatal: " + e, e);
        }
    }

    public static void record(Throwable e) {
        if (e != null) {
            Log.i(TAG, "recorded: " + e, e);
        }
    }
}
