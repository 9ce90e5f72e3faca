package com.tormelin.frame.activity;

import android.util.Log;

/**
 * Work posted for later (BaseActivity.delayWork, View.postDelayed). A subclass overrides the one
 * step it needs: run, doWork, execute or onTimeout. A failure is logged, so a late task cannot
 * bring down the main thread.
 */
public abstract class DelayedTask implements Runnable {
    private static final String TAG = "DelayedTask";

    @Override
    public void run() {
        try {
            doWork();
        } catch (Throwable e) {
            Log.e(TAG, "delayed work failed", e);
        }
    }

    public void doWork() {
        execute();
    }

    public void execute() {
        onTimeout();
    }

    /**
     * The last step of the chain; a task that overrides an earlier one never gets here.
     */
    public void onTimeout() {
    }
}
