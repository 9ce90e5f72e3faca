/*
 * Callback pair for reporting a payment task's progress value and its completion.
 */
package com.tormelin.pay;

public interface PayProgressListener {
    void onComplete();

    void onProgress(long process);
}
