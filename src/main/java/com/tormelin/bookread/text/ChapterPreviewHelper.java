package com.tormelin.bookread.text;

/**
 * The pay answers that the reader keeps for a chapter's preview, as the pay panels name them: the
 * end of an offer's countdown or of a discount makes those kept before it stale (ReadStatistics).
 */
public final class ChapterPreviewHelper {
    private ChapterPreviewHelper() {
    }

    public static void clearCache() {
        ReadStatistics.onCountdownEnd();
    }

    public static void onDiscountTimeout() {
        ReadStatistics.onDiscountEnd();
    }
}
