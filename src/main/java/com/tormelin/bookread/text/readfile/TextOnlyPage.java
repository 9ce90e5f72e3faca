/*
 * Sets the page's text in a StaticLayout at the page context's width, then answers height and
 * drawing from that layout. layout() builds it from the reader's font size, text colour and
 * direction. textLayout() builds it on first need, so getHeight and draw work even if layout() was
 * never called. The layout is not rebuilt by itself, so a change of font size, colour, width or
 * text needs another layout() call.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.tormelin.setting.SettingManager;

import page.PageContext;

/**
 * A page that shows its text as it is, set in lines at the page's width in the reader's font size
 * and colour, without the reader's typesetting (no notes, no selection).
 */
public class TextOnlyPage extends AbstractReadPage {
    public final PageContext pageContext;
    public StaticLayout textLayout;

    public TextOnlyPage(StringBuffer content, PageContext pageContext) {
        super(content);
        this.pageContext = pageContext;
    }

    public TextOnlyPage(TextOnlyPage other) {
        super(other);
        this.pageContext = other.pageContext;
        // The copy shares the same StaticLayout object, so a colour set on it by one page's draw
        // also shows in the other.
        this.textLayout = other.textLayout;
    }

    /** Sets the text in lines at the page's width. */
    @Override
    public void layout() {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getFontSize());
        paint.setColor(SettingManager.getInstance().getTextColor());
        String text = getText();
        // Keeps the width at least 1 pixel, so a missing context or a zero width still gives a
        // layout, one with very narrow lines.
        int width = Math.max(1, pageContext == null ? 1 : pageContext.getWidth());
        textLayout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(isRtl() ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL)
                .build();
    }

    /**
     * Builds the layout lazily on first use and keeps it for every later call.
     */
    private StaticLayout textLayout() {
        if (textLayout == null) {
            layout();
        }
        return textLayout;
    }

    @Override
    public String getText() {
        return content == null ? "" : content.toString();
    }

    @Override
    public float getHeight() {
        return textLayout().getHeight();
    }

    @Override
    public float getHeight2() {
        return getHeight();
    }

    @Override
    public float getMaxWidth() {
        // Reports 0 without a context, although the layout itself is set at 1 pixel in that case.
        return pageContext == null ? 0 : pageContext.getWidth();
    }

    @Override
    public int getCharCount() {
        return content == null ? 0 : content.length();
    }

    @Override
    public boolean hasContent() {
        return content != null && content.length() > 0;
    }

    @Override
    public float getOffsetX(float x, float y, int pageWidth) {
        return 0;
    }

    @Override
    public long getLineLocation(int line) {
        return getLocationForLine(line);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        StaticLayout layout = textLayout();
        if (paint != null) {
            // Sets the colour on the layout's own paint, so it stays for later draws that pass a
            // null paint.
            layout.getPaint().setColor(paint.getColor());
        }
        layout.draw(canvas);
    }
}
