package log;

import android.util.Log;

/**
 * Writes a caught error to the log.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void error(Throwable e) {
        Log.e("LogUtils", String.valueOf(e), e);
    }
}
