package logger;

import android.util.Log;

import com.tormelin.ErrorReporter;

/**
 * Writes a caught error to the log and hands it to the app's error reporter.
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
        ErrorReporter.reportError(e);
    }

    public static void print(Throwable e) {
        log(e);
    }
}
