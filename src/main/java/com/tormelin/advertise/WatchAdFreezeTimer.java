/*
 * Computes how many milliseconds remain of the cooldown after an ad was watched. It measures from
 * watchAdTime on the elapsedRealtime clock and uses a length stored in preferences, in seconds,
 * defaulting to 15.
 */
package com.tormelin.advertise;

import android.os.SystemClock;

import storage.PreferenceManager;

public class WatchAdFreezeTimer {

    public static long watchAdTime = -1;
    public static long freezeElapsed = 0;

    public static long firstCallTime = -1;

    public static long getRemainingFreezeTime() {
        // The very first call only records firstCallTime and returns 0, whatever watchAdTime
        // holds.
        if (firstCallTime < 0) {
            firstCallTime = SystemClock.elapsedRealtime();
            return 0;
        }

        if (watchAdTime < 0) {
            // A negative watchAdTime means no watch time is set, so there is no cooldown.
            return 0;
        }
        // With the default 15 s, freezeInMillis is 15000. An ad watched 4000 ms ago leaves 11000
        // ms, and after more than 15000 ms the result is 0.
        long freezeInMillis = PreferenceManager.getPreferences().getInt("WATCH_AD_FREEZE_TIME", 15) * 1000L;
        long realTime = SystemClock.elapsedRealtime();

        long elapsed = realTime - watchAdTime;
        return elapsed > freezeInMillis ? 0 : (freezeInMillis - elapsed);
    }

    public static void resetFreezeTime() {
        // Resets only freezeElapsed; watchAdTime and firstCallTime keep their values.
        freezeElapsed = 0;
    }
}
