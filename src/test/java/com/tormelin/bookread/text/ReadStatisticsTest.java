/*
 * Checks when ReadStatistics.isExpired calls a cached answer's time stale. A purchase or a changed
 * balance after that time makes it stale; -1, a later time or a repeated balance does not.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReadStatisticsTest {
    @Test
    public void anAnswerCachedBeforeAPurchaseIsStale() {
        long cached = System.currentTimeMillis() - 1000L;
        ReadStatistics.onPurchased();
        assertTrue(ReadStatistics.isExpired(cached));
        // -1 means no cached answer: never stale.
        assertFalse(ReadStatistics.isExpired(-1L));
        assertFalse(ReadStatistics.isExpired(System.currentTimeMillis() + 60000L));
    }

    @Test
    public void onlyANewBalanceMakesAnswersStale() throws InterruptedException {
        // ReadStatistics keeps its state in statics, so reset gives this test a known start
        // whatever ran before.
        ReadStatistics.reset();
        ReadStatistics.updateBalance(100, 5);
        // The sleeps keep the cached time in a different millisecond from each update.
        Thread.sleep(5);
        long cached = System.currentTimeMillis();
        ReadStatistics.updateBalance(100, 5);
        assertFalse(ReadStatistics.isExpired(cached));
        Thread.sleep(5);
        ReadStatistics.updateBalance(80, 5);
        assertTrue(ReadStatistics.isExpired(cached));
    }
}
