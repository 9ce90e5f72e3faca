package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.mainutil.tutil.Utils;

/**
 * What the reader's info bars draw beside their text: the indent of the top name, which is the
 * text's side margin, and the mark after the state banner's text that tells a tap on it opens
 * something (a small arrow, drawn once).
 */
public class DisplayInfoHelper {
    private static final DisplayInfoHelper INSTANCE = new DisplayInfoHelper();

    private Bitmap tailBitmap;

    public static DisplayInfoHelper getInstance() {
        return INSTANCE;
    }

    public int getIndent() {
        return TextPanel.MARGIN;
    }

    /** The room kept at the right of a page's caption line, as much as its indent. */
    public int getReservedWidth() {
        return getIndent();
    }

    /** The height of the info bar above a page's text. */
    public int getBarHeight() {
        return Utils.dipToPx(20);
    }

    /**
     * The chapter's progress under a page's last line (at y): a thin line across the text's width,
     * the part read in the text colour, the rest in a faint form of it.
     */
    public void drawProgress(Canvas canvas, float progress, BookChapterInfo chapter, int width, int y) {
        if (canvas == null || chapter == null || width <= 0) {
            return;
        }
        Paint paint = StateBarHelper.getPaint();
        int color = paint.getColor();
        float top = y + Utils.dipToPx(4);
        float bottom = top + Math.max(1, Utils.dipToPx(2));
        paint.setColor(Color.argb(0x40, Color.red(color), Color.green(color), Color.blue(color)));
        canvas.drawRect(0, top, width, bottom, paint);
        paint.setColor(color);
        canvas.drawRect(0, top, width * progress, bottom, paint);
    }

    /** White, so that the banner's paint alpha decides how strong it shows. */
    public synchronized Bitmap getTailBitmap() {
        if (tailBitmap == null) {
            int width = Math.max(1, Utils.dipToPx(6));
            int height = Math.max(1, Utils.dipToPx(10));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            float stroke = Math.max(1f, Utils.dipToPx(1.5f));
            paint.setStrokeWidth(stroke);
            Path arrow = new Path();
            arrow.moveTo(stroke, stroke);
            arrow.lineTo(width - stroke, height / 2f);
            arrow.lineTo(stroke, height - stroke);
            new Canvas(bitmap).drawPath(arrow, paint);
            tailBitmap = bitmap;
        }
        return tailBitmap;
    }
}
