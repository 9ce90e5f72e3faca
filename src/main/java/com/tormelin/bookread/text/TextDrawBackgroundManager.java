package com.tormelin.bookread.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tormelin.mainutil.tutil.Utils;
import com.tormelin.setting.SettingContent;

/**
 * The backgrounds of the reader's page pictures: the page's own, in the reader's background
 * colour, and the faint shading under the last lines of a chapter whose text has a watermark.
 */
public class TextDrawBackgroundManager {
    /** How far up from the end of its text the shading reaches, in px. */
    public static int backgroundHeight = Utils.dipToPx(300);
    /** How much of the text colour the shading keeps. */
    public static final int SHADE_ALPHA = 0x14;

    private static final TextDrawBackgroundManager INSTANCE = new TextDrawBackgroundManager();

    private final Paint paint = new Paint();

    public static TextDrawBackgroundManager getInstance() {
        return INSTANCE;
    }

    /** Fills the rect with the page's background; with clip, only where the canvas clip allows. */
    public void drawBackground(Canvas canvas, boolean clip, Rect rect) {
        if (canvas == null || rect == null || rect.isEmpty()) {
            return;
        }
        canvas.save();
        if (clip) {
            canvas.clipRect(rect);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SettingContent.getInstance().getBackgroundColor());
        canvas.drawRect(rect, paint);
        canvas.restore();
    }

    /** Fills the page's background rect (bgRect's size) at the place of clipRect. */
    public void drawBackground(Canvas canvas, Rect clipRect, Rect bgRect) {
        if (canvas == null || clipRect == null || bgRect == null) {
            return;
        }
        canvas.save();
        canvas.translate(clipRect.left - bgRect.left, clipRect.top - bgRect.top);
        drawBackground(canvas, true, bgRect);
        canvas.restore();
    }

    /** The shading under the text, in a faint form of the paint's (the text's) colour. */
    public void draw(Canvas canvas, Paint textPaint, Rect bounds) {
        if (canvas == null || bounds == null || bounds.isEmpty()) {
            return;
        }
        int color = textPaint == null ? SettingContent.getInstance().getTextColor() : textPaint.getColor();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(SHADE_ALPHA, Color.red(color), Color.green(color), Color.blue(color)));
        canvas.drawRect(bounds, paint);
    }
}
