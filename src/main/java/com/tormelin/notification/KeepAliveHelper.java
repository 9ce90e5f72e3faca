/*
 * Starts KeepTestService, as a foreground service on Android O and later and as a plain started
 * service before that, unless there is no application context or LoadingIndicator.activityResumed
 * is true. Starts are throttled: a call within 15 seconds of the last recorded start is dropped,
 * measured with elapsedRealtime so wall-clock changes have no effect. The timestamp is claimed
 * under the instance lock before the start attempt and reset to zero if starting throws, so a
 * failed start does not hold back the next call.
 */
package com.tormelin.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import org.jetbrains.annotations.NotNull;

import logging.ErrorLogger;

import org.jetbrains.annotations.Nullable;

import resources.LoadingIndicator;

public final class KeepAliveHelper {
    @NotNull
    public static final String TAG = "KeepTestHelper";
    @NotNull
    public static final String CHANNEL_ID = "keep_test_channel";
    public static final int NOTIFICATION_ID = 101;
    public static final long MIN_INTERVAL_MS = 15_000L;

    /**
     * Zero means no start is recorded; every write happens inside synchronized(this).
     */
    public static volatile long lastStartTime = 0L;
    @NotNull
    public static final KeepAliveHelper INSTANCE = new KeepAliveHelper();

    private KeepAliveHelper() {
    }

    public final void startKeepAliveService(@Nullable Context context) {
        Context appContext = context != null ? context.getApplicationContext() : null;
        if (appContext == null) {
            return;
        }

        // 标记为真时不启动服务
        if (LoadingIndicator.activityResumed) {
            return;
        }

        long now = SystemClock.elapsedRealtime();
        synchronized (this) {
            // Example: last start at 100000 ms and a call at 110000 ms gives 10000 < 15000, so it
            // returns; at 115000 the difference equals the limit and the start goes ahead.
            if (now - lastStartTime < MIN_INTERVAL_MS) {
                return;
            }
            lastStartTime = now;
        }

        try {
            Intent intent = new Intent(appContext, KeepTestService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appContext.startForegroundService(intent);
            } else {
                appContext.startService(intent);
            }
        } catch (Throwable error) {
            synchronized (this) {
                lastStartTime = 0L;
            }
            ErrorLogger.logError(error);
        }
    }
}
