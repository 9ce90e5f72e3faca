package logging;

import android.util.Log;

import com.tormelin.BuildConfig;

/**
 * Debug output, written only in builds with logging on.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static boolean isEnabled() {
        return BuildConfig.ENABLE_LOG;
    }

    public static void debug(String tag, String message) {
        if (isEnabled()) {
            Log.d(tag, message);
        }
    }
}
