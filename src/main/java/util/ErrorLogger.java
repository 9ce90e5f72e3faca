/*
 * Writes throwables to the Android error log under the tag ErrorLogger, with their stack traces.
 */
package util;

import android.util.Log;

public class ErrorLogger {
    public static void logThrowable(Throwable e) {
        Log.e("ErrorLogger", String.valueOf(e), e);
    }

    public static void logError(String message, Exception e) {
        Log.e("ErrorLogger", message, e);
    }
}
