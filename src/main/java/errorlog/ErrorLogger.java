package errorlog;

import android.util.Log;

import crash.CrashReporter;

/**
 * Errors that the app caught and went on from.
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    /**
     * An error that points at a fault: logged and reported.
     */
    public static void report(Throwable e) {
        log(e);
        CrashReporter.report(e);
    }
}
