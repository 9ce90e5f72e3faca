/*
 * Wraps each registered PayEventListener in its own PayNotifier.PayListener and keeps the pair, so
 * unregister can take away the very wrapper that register added; both methods lock on the class,
 * which guards the map.
 */
package com.ralmetix.event;

import androidx.annotation.Nullable;

import com.tormelin.frame.pay.PayNotifier;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the registered screens how a pay ends, from the app's pay results (PayNotifier): a
 * success reaches onPaySuccess.
 */
public final class PayEventBroadcaster {
    private static final Map<PayEventListener, PayNotifier.PayListener> REGISTERED = new HashMap<>();

    private PayEventBroadcaster() {
    }

    public static synchronized void register(final PayEventListener listener) {
        // A null or already registered listener is skipped, so one listener never holds two
        // wrappers and hears each success once.
        if (listener == null || REGISTERED.containsKey(listener)) {
            return;
        }
        PayNotifier.PayListener payListener = new PayNotifier.PayListener() {
            @Override
            public void onLaunchPay() {
            }

            @Override
            public void onPaySuccess(@Nullable PayNotifier.PayResult result) {
                listener.onPaySuccess();
            }
        };
        REGISTERED.put(listener, payListener);
        PayNotifier.addListener(payListener);
    }

    public static synchronized void unregister(PayEventListener listener) {
        // The pair leaves the map and its wrapper leaves PayNotifier in one step.
        PayNotifier.removeListener(REGISTERED.remove(listener));
    }
}
