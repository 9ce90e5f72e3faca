/*
 * Decides once, when the class loads, whether the build is debuggable, and writes debug log lines
 * only when it is.
 */
package com.tormelin.common;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.tormelin.ApplicationInit;

/**
 * Logs that only a debuggable build writes.
 */
public final class DebugUtils {
    /**
     * Read once at class load, so it stays false if the application context was not yet set at
     * that moment.
     */
    public static boolean isDebug = isDebuggable();

    private DebugUtils() {
    }

    private static boolean isDebuggable() {
        return ApplicationInit.appContext != null
                && (ApplicationInit.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(String tag, String subject, String message) {
        if (isDebug) {
            Log.d(tag, subject + ": " + message);
        }
    }
}
