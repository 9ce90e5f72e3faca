package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The picture a page of the reader is drawn into, and the drawing rules its paragraphs share.
 */
public class TextCanvas {
    public final Bitmap bitmap;
    public final Canvas canvas;

    public TextCanvas(int width, int height) {
        bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /** value kept within [min, max]. */
    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * Marks a note's rectangle, cut to the page's height: nothing when it lies wholly outside.
     */
    public static void drawNoteRect(Canvas canvas, Rect rect, float pageHeight, Paint paint) {
        if (canvas == null || rect == null) {
            return;
        }
        float top = clamp(rect.top, 0, pageHeight);
        float bottom = clamp(rect.bottom, 0, pageHeight);
        if (bottom > top) {
            canvas.drawRect(rect.left, top, rect.right, bottom, paint);
        }
    }
}
