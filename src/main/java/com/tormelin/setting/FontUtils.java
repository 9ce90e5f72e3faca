package com.tormelin.setting;

import com.tormelin.bookread.text.warehouse.DrawPaint;

/**
 * The reader's font measures, from the paint the page view draws its text with.
 */
public class FontUtils {

    /** The height of a line of the reader's text (its font spacing), 0 before the page view is made. */
    public static float getFontHeight() {
        return DrawPaint.textPaint == null ? 0 : DrawPaint.textPaint.getFontSpacing();
    }
}
