package com.tormelin.analytics;

import android.os.SystemClock;

import com.tormelin.common.data.ResponseInfo;

/**
 * The load time of a page's pull, for its analytics position (loadTimePosition): it starts when
 * the monitor is made, and elapsed gives the time since.
 */
public class PullMonitor extends ResponseInfo {
    public final long loadTimePosition;
    private final long start = SystemClock.uptimeMillis();

    public PullMonitor(long loadTimePosition) {
        this.loadTimePosition = loadTimePosition;
    }

    public long elapsed() {
        return SystemClock.uptimeMillis() - start;
    }
}
