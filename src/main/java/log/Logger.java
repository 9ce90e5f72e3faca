package log;

import android.util.Log;

/**
 * Writes a message to the log at the priority given (Log.DEBUG, Log.INFO ...).
 */
public final class Logger {
    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void log(int priority, CharSequence message) {
        Log.println(priority, TAG, String.valueOf(message));
    }

    /** Whether debug lines are written (Log's DEBUG level is on for this tag). */
    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
