/*
 * Sends caught errors to the log at error level under one tag.
 */
package logging;

import android.util.Log;

/**
 * Logs a caught error with its stack trace.
 */
public final class ErrorLogger {
    public static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    /**
     * e, logError and report all pass through here.
     */
    public static void log(Throwable e) {
        // A null error is ignored, so callers need no check of their own.
        if (e != null) {
            Log.e(TAG, e.toString(), e);
        }
    }

    public static void e(Throwable e) {
        log(e);
    }

    public static void logError(Throwable e) {
        log(e);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void report(Exception e) {
        log(e);
    }
}
