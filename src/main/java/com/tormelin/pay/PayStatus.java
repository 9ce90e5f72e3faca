/*
 * Interface reporting whether a payment is in progress and whether payment is enabled.
 */
package com.tormelin.pay;

public interface PayStatus {
    boolean isPayProcessing();

    boolean isPayEnabled();
}
