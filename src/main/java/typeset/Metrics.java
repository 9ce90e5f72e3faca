package typeset;

import android.graphics.Paint;

import page.LineMetrics;

/**
 * Widths of the reader's text at its current size.
 */
public final class Metrics {

    private Metrics() {
    }

    /**
     * The room a line keeps at its end: one full-width space, where closing punctuation may hang.
     */
    public static float getTrailingWidth() {
        Paint paint = new Paint();
        paint.setTextSize(LineMetrics.getDefaultTextSize());
        return paint.measureText("\u3000");
    }
}
