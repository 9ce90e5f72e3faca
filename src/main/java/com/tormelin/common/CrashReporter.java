package com.tormelin.common;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The pages the app opens in other apps (the system's settings), written to the log that goes
 * with a crash report, so a crash on coming back shows where the user was sent.
 */
public final class CrashReporter {
    public static final String TAG = "CrashReporter";

    private CrashReporter() {
    }

    /** source names who opens it; forResult and external tell how. */
    public static void recordIntent(Context context, Intent intent, int source, boolean forResult, boolean external) {
        Log.i(TAG, "open " + intent + " from " + (context == null ? null : context.getClass().getSimpleName())
                + " source=" + source + " forResult=" + forResult + " external=" + external);
    }
}
