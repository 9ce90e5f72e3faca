package tracking;

import android.util.Log;

/**
 * Reports a caught exception, with an optional level and tag, to the log.
 */
public final class ExceptionReporter {
    private static final String TAG = "ExceptionReporter";

    private ExceptionReporter() {
    }

    public static void report(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void report(Throwable e, int level, String tag) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level + 2)), TAG + "/" + tag, String.valueOf(e) + "\n" + Log.getStackTraceString(e));
    }
}
