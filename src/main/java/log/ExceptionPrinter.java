package log;

import android.util.Log;

/**
 * Writes a caught error to the log.
 */
public final class ExceptionPrinter {
    private ExceptionPrinter() {
    }

    public static void print(Throwable e) {
        Log.w("ExceptionPrinter", String.valueOf(e), e);
    }
}
