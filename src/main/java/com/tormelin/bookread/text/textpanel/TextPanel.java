package com.tormelin.bookread.text.textpanel;

import com.tormelin.bookread.text.PageParams;
import com.tormelin.bookread.text.readfile.PageLayoutInfo;
import com.tormelin.bookread.text.readfile.TextParagraph;

import java.util.LinkedList;

/**
 * A laid-out page of the reader as its paragraphs see it: the paragraphs on it in order, its
 * layout (line size, margins, character range), its width and the picture it is drawn into. The
 * page view makes a PageInfo, which is a TextPanel, for each page.
 */
public class TextPanel extends PageParams {
    /** The side margin of the text on every page, in pixels; the page view sets it on layout. */
    public static volatile int MARGIN;

    /** The style a paragraph's text is drawn in: size, colour and the spacing of its lines. */
    public static class TextStyle {
        public float textSize;
        public int textColor;
        public float lineSpacing;
        public float paragraphSpacing;
    }

    /** What a touch on the page hit: the paragraph, its line and the character in it. */
    public static class HitResult {
        public TextParagraph paragraph;
        public int line = -1;
        public int charIndex = -1;
        public float x;
        public float y;
    }

    public final LinkedList<TextParagraph> paragraphs = new LinkedList<>();
    public PageLayoutInfo layoutInfo;
    public TextCanvas canvas;
    public int viewWidth;
    public int viewHeight;

    public TextPanel(int pageIndex) {
        super(pageIndex);
    }

    /**
     * Sets the page's layout: its size, the text's side margin (for all pages) and its line sizes.
     * The picture of the page is made when first asked for, at that size.
     */
    public void setLayout(PageLayoutInfo info, int viewWidth, int viewHeight, int margin) {
        this.layoutInfo = info;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        MARGIN = margin;
        if (canvas != null && (canvas.getWidth() != viewWidth || canvas.getHeight() != viewHeight)) {
            canvas = null;
        }
    }

    public PageLayoutInfo getLayoutInfo() {
        return layoutInfo;
    }

    /** The paragraphs on this page, top to bottom. */
    public LinkedList<TextParagraph> getParagraphs() {
        return paragraphs;
    }

    public TextCanvas getCanvas() {
        if (canvas == null && viewWidth > 0 && viewHeight > 0) {
            canvas = new TextCanvas(viewWidth, viewHeight);
        }
        return canvas;
    }

    public int getViewWidth() {
        return viewWidth;
    }
}
