/*
 * Writes info lines and caught errors, with their stack trace, under the tag "App".
 */
package logging;

import android.util.Log;

public class AppLogger {
    public static final String TAG = "App";

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
