package analytics;

import android.util.Log;

import tracking.CrashReporter;

/**
 * Errors that the app caught: logged, and reported where they point at a fault.
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void report(Throwable e) {
        CrashReporter.report(e);
    }
}
