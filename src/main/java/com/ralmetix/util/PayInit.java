package com.ralmetix.util;

import com.tormelin.ApplicationInit;

/**
 * Starts the payment module once at the home screen's start: its pages and services get the
 * application context (PayUtil.context).
 */
public final class PayInit {
    private PayInit() {
    }

    public static void init() {
        PayUtil.context = ApplicationInit.appContext;
    }
}
