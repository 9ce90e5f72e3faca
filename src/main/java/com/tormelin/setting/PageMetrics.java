package com.tormelin.setting;

import android.graphics.Paint;

import page.LineMetrics;

/**
 * The height of one line of the reader's text and how far its glyphs reach below the baseline,
 * at the text size the settings give. The values are kept until refresh reads them again (after a
 * change of text size).
 */
public final class PageMetrics {
    private static float lineHeight = -1;
    private static float topPadding;

    private PageMetrics() {
    }

    public static float getLineHeight() {
        if (lineHeight < 0) {
            refresh();
        }
        return lineHeight;
    }

    public static float getTopPadding() {
        if (lineHeight < 0) {
            refresh();
        }
        return topPadding;
    }

    public static synchronized void refresh() {
        Paint paint = new Paint();
        paint.setTextSize(LineMetrics.getDefaultTextSize());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        topPadding = metrics.descent;
        lineHeight = (float) Math.ceil(metrics.descent - metrics.ascent);
    }
}
