package com.tormelin.advertise;

/**
 * Takes the ad logs in place of Android's log and toasts, once set on AdLog (a debug tool).
 */
public interface AdLogger {
    void log(AdLogRecord record);
}
