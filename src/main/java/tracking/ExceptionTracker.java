package tracking;

import android.util.Log;

import com.tormelin.ErrorReporter;

/**
 * Writes a caught error to the log and hands it to the app's error reporter.
 */
public final class ExceptionTracker {
    private ExceptionTracker() {
    }

    public static void track(Throwable e) {
        Log.e("ExceptionTracker", String.valueOf(e), e);
        ErrorReporter.reportError(e);
    }
}
