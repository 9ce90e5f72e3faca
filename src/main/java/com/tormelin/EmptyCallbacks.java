/*
 * Two static methods that take their input and do nothing.
 */
package com.tormelin;

import app.tracking.ReportCallback;

/**
 * 使用空对象
 */
public final class EmptyCallbacks {
    public static void onCallback(ReportCallback callback) {
    }

    public static void reset() {
    }
}
