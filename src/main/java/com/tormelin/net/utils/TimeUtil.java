package com.tormelin.net.utils;

import java.util.TimeZone;

public class TimeUtil {
    /**
     * The device's offset from UTC now, in minutes.
     */
    public static long getUtcOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000L;
    }
}
