package com.tormelin.control.start;

import com.tormelin.control.function.StartCallback;

/**
 * The start-up ad step: the launch gate waits for its result (or its own time limit). The ad
 * layer reports the result here, and it goes to the callback that waits, if any.
 */
public final class StartController implements StartCallback {
    private static final StartController INSTANCE = new StartController();

    private StartCallback callback;
    private boolean ready;

    private StartController() {
    }

    public static StartController getInstance() {
        return INSTANCE;
    }

    public synchronized void setCallback(StartCallback callback) {
        this.callback = callback;
    }

    /**
     * Whether the start-up ad was shown, as its last result said.
     */
    public synchronized boolean isReady() {
        return ready;
    }

    @Override
    public void onStartResult(boolean adDisplayed) {
        StartCallback target;
        synchronized (this) {
            ready = adDisplayed;
            target = callback;
        }
        if (target != null) {
            target.onStartResult(adDisplayed);
        }
    }
}
