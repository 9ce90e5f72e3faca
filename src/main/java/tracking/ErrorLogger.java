package tracking;

import android.app.Activity;
import android.util.Log;

import com.tormelin.ErrorReporter;

import java.util.Map;

/**
 * Writes errors to the log, with the screen and the values they happened with, and hands caught
 * errors to the app's error reporter.
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(Throwable e) {
        report(e, Log.ERROR);
    }

    public static void report(Throwable e) {
        report(e, Log.ERROR);
    }

    /**
     * Logs at priority (Log.ERROR, Log.WARN ...) and reports the error.
     */
    public static void report(Throwable e, int priority) {
        Log.println(priority, TAG, Log.getStackTraceString(e));
        ErrorReporter.reportError(e);
    }

    public static void reportWithExtras(Throwable e, Map<String, ?> extras) {
        Log.e(TAG, String.valueOf(extras), e);
        ErrorReporter.reportError(e);
    }

    /**
     * Logs a message under tag, naming the screen it came from and any further details given.
     */
    public static void logError(String tag, String message, Activity activity, Object detail, Object extra) {
        StringBuilder text = new StringBuilder(String.valueOf(message));
        if (activity != null) {
            text.append(" in ").append(activity.getClass().getSimpleName());
        }
        if (detail != null) {
            text.append(' ').append(detail);
        }
        if (extra != null) {
            text.append(' ').append(extra);
        }
        Log.e(tag, text.toString());
    }
}
