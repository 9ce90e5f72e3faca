package com.tormelin.extend;

import androidx.annotation.Nullable;

/**
 * Gets the answer of a request that HttpHelper.Builder ran in the background.
 */
public abstract class ResponseCallback<T> {
    public static final int ON_MAIN_THREAD = 0;
    public static final int ON_WORKER_THREAD = 1;

    /**
     * Where the answer is delivered: ON_MAIN_THREAD or ON_WORKER_THREAD.
     */
    public final int deliverOn;

    public ResponseCallback() {
        this(ON_MAIN_THREAD);
    }

    public ResponseCallback(int deliverOn) {
        this.deliverOn = deliverOn;
    }

    /**
     * The parsed answer; its resultState tells success (10000) from the back end's refusals.
     */
    public abstract void onPulled(@Nullable T response);

    /**
     * No answer: errorCode is the HTTP status, or -1 when the back end could not be reached or its
     * answer not read.
     */
    public abstract void onError(int errorCode, @Nullable Throwable ex);
}
