package sensors;

import com.tormelin.ErrorReporter;

/**
 * Hands a caught error to the app's error reporter.
 */
public final class CrashReporter {
    private CrashReporter() {
    }

    public static void report(Throwable e) {
        ErrorReporter.reportError(e);
    }
}
