package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.setting.SettingManager;

import element.ImageElement;
import page.LineMetrics;

/**
 * The picture a page of the reader is drawn into, and the drawing rules its paragraphs share.
 */
public class TextCanvas {
    public final Bitmap bitmap;
    public final Canvas canvas;

    /**
     * A piece of text to draw: text[start, end) with its left at x and its baseline at y, width
     * pixels wide, in color (0 for the reader's text colour). Runs come from and go back to the
     * pool.
     */
    public static class TextRun {
        public CharSequence text;
        public int start;
        public int end;
        public float width;
        public float x;
        public float y;
        public int color;
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextCanvas(int width, int height) {
        bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    /** Draws the run at the reader's text size and gives it back to the pool. */
    public void addItem(TextRun run) {
        if (run == null) {
            return;
        }
        if (run.text != null && run.start < run.end && run.end <= run.text.length()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(LineMetrics.getDefaultTextSize());
            paint.setColor(run.color != 0 ? run.color : SettingManager.getInstance().getTextColor());
            canvas.drawText(run.text, run.start, run.end, run.x, run.y, paint);
        }
        run.text = null;
        ObjectPoolCenter.getInstance(TextRun.class).release(run);
    }

    /** Draws a picture of the text at its bounds. */
    public void addImage(ImageElement image) {
        if (image == null || image.bitmap == null || image.bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(image.bitmap, null, image.bounds, null);
    }

    public void fillRect(float left, float top, float right, float bottom, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    /** A one-pixel line in the reader's text colour, as under the lines of a ruled page. */
    public void drawLine(float startX, float startY, float stopX, float stopY) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(SettingManager.getInstance().getTextColor());
        canvas.drawLine(startX, startY, stopX, stopY, paint);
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
