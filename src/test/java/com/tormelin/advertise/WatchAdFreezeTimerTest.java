/*
 * Checks WatchAdFreezeTimer's remaining freeze. With both times at -1 nothing remains. After a
 * watch it counts 15 s down on elapsedRealtime: 11000 ms remain 4 s later, and 0 remain at 16 s,
 * not a negative value.
 */
package com.tormelin.advertise;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WatchAdFreezeTimerTest {
    @Test
    public void theFreezeAfterAWatchedAdRunsOutAfterFifteenSeconds() {
        WatchAdFreezeTimer.firstCallTime = -1;
        WatchAdFreezeTimer.watchAdTime = -1;
        assertEquals(0, WatchAdFreezeTimer.getRemainingFreezeTime());
        WatchAdFreezeTimer.watchAdTime = SystemClock.elapsedRealtime();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        assertEquals(11000, WatchAdFreezeTimer.getRemainingFreezeTime());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(12));
        assertEquals(0, WatchAdFreezeTimer.getRemainingFreezeTime());
    }
}
