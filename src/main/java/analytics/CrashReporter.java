package analytics;

import android.util.Log;

import java.util.Map;

/**
 * Reports a caught error with what the caller knew at the time (book, chapter ...).
 */
public final class CrashReporter {
    private static final String TAG = "CrashReporter";

    private CrashReporter() {
    }

    public static void report(Throwable e, Map<String, Object> params) {
        if (e != null) {
            Log.w(TAG, "non-fatal: " + e + " " + params, e);
        }
    }
}
