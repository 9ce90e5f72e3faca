/*
 * Tells whether the calling thread runs the main looper, which is captured once.
 */
package com.tormelin;

import android.os.Looper;

public class MainThreadChecker {
    public static final Looper mainLooper = Looper.getMainLooper();

    public static boolean isMainThread() {
        return mainLooper.isCurrentThread();
    }
}
