/*
 * Runs the WatchAdFreezeCountdown singleton on Robolectric's paused main looper and advances its
 * clock with idleFor, recording the current value of every tick a registered listener receives.
 * The listener claims to be enabled and checks that each tick reports the same 10000 ms span. The
 * test then reads the latest recorded tick after each step of looper time.
 */
package com.tormelin.bookread.text.advertise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tormelin.advertise.WatchAdFreezeTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchAdFreezeCountdownTest {
    @Test
    public void aWatchedAdFreezesTheButtonFifteenSecondsOnTheLevelScale() {
        // A static field keeps its value between tests in the same JVM, so the timer's shared
        // start mark is reset before the freeze starts.
        WatchAdFreezeTimer.firstCallTime = -1;
        final List<Long> ticks = new ArrayList<>();
        WatchAdFreezeCountdown.CountdownListener listener = new WatchAdFreezeCountdown.CountdownListener() {
            @Override
            public boolean isCountdownEnabled() {
                return true;
            }

            @Override
            public void onCountdown(long current, long next) {
                // Every tick, from the first to the last, must report the same 10000 ms span.
                assertEquals(10000L, next);
                ticks.add(current);
            }
        };
        WatchAdFreezeCountdown.INSTANCE.register(listener);
        try {
            assertEquals(0, ticks.size());
            WatchAdFreezeCountdown.INSTANCE.startFreeze();
            // startFreeze delivers the first tick at once, reading 10000, before any looper time
            // passes.
            assertEquals(Long.valueOf(10000), ticks.get(0));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            // After 6 s of looper time, the latest tick reads 6000.
            assertEquals(Long.valueOf(6000), ticks.get(ticks.size() - 1));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // After 16 s in all, the latest tick reads 0.
            assertEquals(Long.valueOf(0), ticks.get(ticks.size() - 1));
            int count = ticks.size();
            // Five more seconds must add no tick, so the countdown stops posting once it has
            // reached 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals("no tick after the end", count, ticks.size());
        } finally {
            // Unregistering in finally keeps the singleton from holding this listener in later
            // tests.
            WatchAdFreezeCountdown.INSTANCE.unregister(listener);
        }
    }
}
