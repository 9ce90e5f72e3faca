package com.tormelin.bookread.text.warehouse;

import android.graphics.Paint;

import com.tormelin.setting.SettingContent;

import page.LineMetrics;

/**
 * The paint a page's picture is drawn with, set back before each drawing to the page view's text
 * paint (else the reader's text size and colour).
 */
public class DrawPaint {
    /** The paint the page view lays its text out with, where one does: pictures draw the same. */
    public static volatile Paint textPaint;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void reset() {
        Paint source = textPaint;
        if (source != null) {
            paint.set(source);
            return;
        }
        SettingContent setting = SettingContent.getInstance();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(LineMetrics.getDefaultTextSize());
        paint.setColor(setting.getTextColor());
    }
}
