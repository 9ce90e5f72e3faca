package com.tormelin.bookread.text.advertise;

/**
 * Counts the reader's clicks on the ads between its pages (ad clicks and finished reward videos
 * alike), from the last time the offer to remove ads was shown; the offer to watch a video
 * instead shows once the count reaches its threshold.
 */
public final class PageInsertAdStats {
    private static int count;

    private PageInsertAdStats() {
    }

    public static synchronized void recordClick() {
        count++;
    }

    public static synchronized int getExposureCount() {
        return count;
    }

    public static synchronized void reset() {
        count = 0;
    }
}
