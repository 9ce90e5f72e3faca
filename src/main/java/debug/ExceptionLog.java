package debug;

import android.util.Log;

/**
 * Writes a caught exception with its stack to the log.
 */
public final class ExceptionLog {
    private static final String TAG = "ExceptionLog";

    private ExceptionLog() {
    }

    public static void print(Throwable e) {
        Log.w(TAG, String.valueOf(e), e);
    }
}
