package com.tormelin.frame.activity;

import android.util.Log;

/**
 * A Runnable whose failure is logged instead of thrown.
 */
public abstract class SafeRunnable implements Runnable {
    @Override
    public final void run() {
        try {
            doRun();
        } catch (Throwable e) {
            Log.e("SafeRunnable", "run failed", e);
        }
    }

    public abstract void doRun();
}
