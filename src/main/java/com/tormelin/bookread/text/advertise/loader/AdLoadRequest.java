package com.tormelin.bookread.text.advertise.loader;

/**
 * A running ad load; once cancelled, its result is dropped.
 */
public class AdLoadRequest {

    public volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
