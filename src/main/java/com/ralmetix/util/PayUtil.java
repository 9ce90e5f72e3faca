package com.ralmetix.util;

import android.content.Context;

/**
 * The payment module's shared state: the application context its pay pages and services use,
 * set by the home screen at its start.
 */
public final class PayUtil {
    public static Context context;

    private PayUtil() {
    }
}
