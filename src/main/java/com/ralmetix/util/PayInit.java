package com.ralmetix.util;

import com.tormelin.ApplicationInit;

/**
 * The payment module's start, run by the home screen once per process: its pay pages and services
 * get the application context they work in.
 */
public final class PayInit {
    private PayInit() {
    }

    public static void init() {
        if (ApplicationInit.appContext != null) {
            PayUtil.context = ApplicationInit.appContext;
        }
    }
}
