/*
 * No instances can be made; log writes the stack trace too.
 */
package errors;

import android.util.Log;

/**
 * Logs a caught error.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Throwable e) {
        Log.e("ErrorLogger", String.valueOf(e), e);
    }
}
