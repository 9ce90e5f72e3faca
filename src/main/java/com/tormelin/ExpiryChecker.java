/*
 * Treats a non-positive end time as never expiring; otherwise compares the seconds, scaled to
 * milliseconds, with the current time.
 */
package com.tormelin;

public class ExpiryChecker {
    public static boolean isNotExpired(long endTimeInSeconds) {
        if (endTimeInSeconds <= 0)
            return true;

        endTimeInSeconds *= 1000;
        return endTimeInSeconds > System.currentTimeMillis();
    }
}
