package support;

import android.util.Log;

import com.tormelin.ErrorReporter;

/**
 * Writes a caught error to the log and hands it to the app's error reporter.
 */
public final class ExceptionLogger {
    private ExceptionLogger() {
    }

    public static void log(Throwable e) {
        Log.e("ExceptionLogger", String.valueOf(e), e);
        ErrorReporter.reportError(e);
    }
}
