/*
 * Offers pay-listener hooks for launch and success whose bodies are empty, so calling them has no
 * effect.
 */
package com.tormelin.frame.pay;

import androidx.annotation.Nullable;

public final class PayListenerHelper {

    public static void onLaunchPay(PayNotifier.PayListener payListener) {
        // 什么都不做
    }

    public static void onPaySuccess(PayNotifier.PayListener payListener, @Nullable PayNotifier.PayResult result) {
        // 什么都不做
    }
}
