package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import dimen.DimenUtils;

/**
 * The comment badge after a paragraph's last line: the count of its readers' comments in a small
 * rounded bubble, drawn only when the count is positive and the paragraph ends on the page. It
 * takes the touches that land on it, so that they turn no page, and shows itself pressed.
 */
public class PageRenderer {
    public BookTextPage page;
    public int commentCount;
    public final RectF bounds = new RectF();
    public boolean pressed;

    public void attach(BookTextPage page) {
        this.page = page;
    }

    public void copyFrom(PageRenderer other) {
        if (other == null) {
            return;
        }
        commentCount = other.commentCount;
        bounds.set(other.bounds);
        pressed = false;
    }

    public void setCommentCount(int count) {
        commentCount = Math.max(0, count);
    }

    /**
     * Places the badge after the paragraph's end (endX on the line whose bottom is bottom); an end
     * of 0 takes it off. A badge that would reach below the page is moved up onto it.
     */
    public void update(int count, float endX, float bottom, float viewHeight) {
        setCommentCount(count);
        if (endX <= 0 || bottom <= 0) {
            bounds.setEmpty();
            return;
        }
        float height = DimenUtils.dp(16);
        float width = Math.max(height, DimenUtils.dp(10) + DimenUtils.dp(7) * String.valueOf(commentCount).length());
        float left = endX + DimenUtils.dp(4);
        float top = Math.min(bottom - height, viewHeight - height);
        bounds.set(left, Math.max(0, top), left + width, Math.max(0, top) + height);
    }

    public boolean isShown() {
        return commentCount > 0 && !bounds.isEmpty();
    }

    public void draw(Canvas canvas, Paint paint) {
        if (!isShown()) {
            return;
        }
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        int alpha = paint.getAlpha();
        float textSize = paint.getTextSize();

        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(pressed ? 0xff : 0x80);
        float radius = bounds.height() / 2;
        canvas.drawRoundRect(bounds, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(bounds.height() * 0.7f);
        String text = String.valueOf(commentCount);
        float textWidth = paint.measureText(text);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = bounds.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, bounds.centerX() - textWidth / 2, baseline, paint);

        paint.setColor(color);
        paint.setStyle(style);
        paint.setAlpha(alpha);
        paint.setTextSize(textSize);
    }

    /**
     * True when the touch belongs to the badge: a press that starts on it and what follows until
     * the finger leaves.
     */
    public boolean onTouch(float x, float y, int action) {
        if (!isShown()) {
            return false;
        }
        boolean inside = bounds.contains(x, y);
        boolean was = pressed;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = inside;
                break;
            case MotionEvent.ACTION_MOVE:
                pressed = pressed && inside;
                break;
            default:
                pressed = false;
                break;
        }
        if (was != pressed && page != null) {
            page.notifyRepaint();
        }
        return inside && (was || pressed);
    }
}
