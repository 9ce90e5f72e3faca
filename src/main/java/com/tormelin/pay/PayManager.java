package com.tormelin.pay;

import android.app.Activity;

import com.tormelin.frame.pay.PayNotifier;

/**
 * Entry to the pay results for a screen (PayObserver).
 */
public final class PayManager {
    private PayManager() {
    }

    public static void observePayResult(Activity activity, PayNotifier.PayListener listener) {
        PayObserver.observePayResult(activity, listener);
    }
}
