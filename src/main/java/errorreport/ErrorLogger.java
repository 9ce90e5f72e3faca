/*
 * Logs a throwable and its stack trace at error level.
 */
package errorreport;

import android.util.Log;

public class ErrorLogger {
    public static void logException(Throwable e) {
        Log.e("ErrorLogger", String.valueOf(e), e);
    }
}
