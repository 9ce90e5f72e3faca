package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.view.View;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.PageLayoutInfo;
import com.tormelin.bookread.text.readfile.PayInfoParagraph;
import com.tormelin.bookread.text.readfile.TextOnlyPage;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.netprotocol.response.Response_200186;

import textpage.PageInvalidator;

/**
 * A page of the reader: its chapter, its place in the chapter's text and the colours it is drawn
 * with. The page view makes one for each page it lays out and asks for it to be drawn again; as a
 * TextPanel it holds the paragraphs laid out on it.
 */
public class PageInfo extends TextPanel {

    /** Where a page starts: the character offset in the chapter's text. */
    public static class Location {
        public long offset;

        public Location(long offset) {
            this.offset = offset;
        }
    }

    public BookChapterInfo chapter;
    public Location location = new Location(0);
    public long endOffset;
    public boolean isHead;
    public boolean isFirstPage;
    public boolean isLastPage;
    public Response_200186 buyNowEntrance;
    /** How many lines the page holds, the height they take and their text, as the page view laid them out. */
    public int lineCount;
    public float usedHeight;
    public String text = "";
    public Activity buyNowHost;

    /** What the page's picture shows, as the page view laid it out: its words, lines and images. */
    public PageDrawHelper drawHelper;
    /** Told when the page's picture has been drawn. */
    public PageInvalidator invalidate;
    /** The holder that draws the page's picture, while it does. */
    public ParagraphGroup paragraphGroup;
    /** Tells one laid-out page from another (a page laid out again is another). */
    public long pageKey;
    /** A view shown over the page, drawn into its picture too. */
    public View attachView;
    /** How far down the page its text may reach. */
    public int layoutLimit;

    public PageInfo(int pageIndex) {
        super(pageIndex);
    }

    @Override
    public void setLayout(PageLayoutInfo info, int viewWidth, int viewHeight, int margin) {
        super.setLayout(info, viewWidth, viewHeight, margin);
        layoutLimit = info == null ? viewHeight : viewHeight - info.marginBottom;
    }

    public int getIndex() {
        return pageIndex;
    }

    public int getWidth() {
        return viewWidth;
    }

    public int getHeight() {
        return viewHeight;
    }

    /** Where the page's text starts, from its top. */
    public int getContentTop() {
        return layoutInfo == null ? 0 : layoutInfo.marginTop;
    }

    /** Where the page's text ends, from its top. */
    public int getLayoutEnd() {
        return (int) (getContentTop() + usedHeight);
    }

    /** Its picture can be drawn: the page view has laid it out. */
    public boolean isReady() {
        return drawHelper != null && viewWidth > 0 && viewHeight > 0;
    }

    public PageDrawHelper getLayouts() {
        return drawHelper;
    }

    public PageInvalidator getInvalidate() {
        return invalidate;
    }

    public void setParagraphGroup(ParagraphGroup group) {
        this.paragraphGroup = group;
    }

    /** What the page shows changed: its holder draws it again (at once with reset). */
    public void notifyChanged(boolean reset) {
        ParagraphGroup group = paragraphGroup;
        if (group != null) {
            group.notifyChanged(reset);
        }
    }

    public BookChapterInfo getChapterInfo() {
        return chapter;
    }

    public long getOffset() {
        return location.offset;
    }

    /** The page's layout fills the whole screen, with no room for the info bars. */
    public boolean isFullPage() {
        return layoutInfo != null && layoutInfo.fullScreen;
    }

    // ---- a page laid out paragraph by paragraph (a chapter's pay page, PayPageBitmapHelper) ----

    /** Where the page's first line of text lies, from its top. */
    public float firstLineTop;
    /** Where the pay entry of a pay page starts, from its top. */
    public int payInfoStart;

    public void setStartOffset(int offset) {
        location = new Location(offset);
    }

    public int getPageHeight() {
        return viewHeight;
    }

    public void setLayoutEnd(int layoutEnd) {
        usedHeight = layoutEnd - getContentTop();
    }

    public void setFirstLineTop(float firstLineTop) {
        this.firstLineTop = firstLineTop;
    }

    public void setPayInfoStart(int payInfoStart) {
        this.payInfoStart = payInfoStart;
    }

    /**
     * Sets a paragraph in lines at startY; it is complete when its last line ends above the page's
     * layout end. Returns where it ends.
     */
    public float layoutParagraph(TextParagraph paragraph, float startY, Paint paint) {
        paragraph.top = startY;
        paragraph.layout();
        float endY = startY + paragraph.getHeight();
        paragraph.complete = endY <= getLayoutEnd();
        return endY;
    }

    /**
     * Measures the pay entry below startY. It stands at the foot of the text (the layout end), or
     * at startY when that is lower; with check it takes all the room from startY to the layout end.
     */
    public void layoutPayInfo(PayInfoParagraph payInfo, float startY, Paint paint, boolean check) {
        float height = payInfo.measureContent(startY, getLayoutEnd(), getLayoutEnd(), false);
        if (check) {
            payInfo.height = Math.max(0, getLayoutEnd() - startY);
        } else {
            payInfo.top = Math.max(startY, getLayoutEnd() - height);
        }
    }

    /**
     * Puts a laid-out paragraph on the page: a text paragraph's lines that end above the page's
     * limit go into the page's picture.
     */
    public void addParagraph(TextParagraph paragraph) {
        paragraphs.add(paragraph);
        if (!(paragraph instanceof TextOnlyPage) || drawHelper == null) {
            return;
        }
        StaticLayout layout = ((TextOnlyPage) paragraph).textLayout;
        if (layout == null) {
            return;
        }
        String text = paragraph.getText();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (paragraph.top + layout.getLineBottom(i) > layoutLimit) {
                break;
            }
            PageDrawHelper.WordElement word = new PageDrawHelper.WordElement();
            word.text = text;
            word.start = layout.getLineStart(i);
            word.end = layout.getLineEnd(i);
            word.y = paragraph.top + layout.getLineBaseline(i);
            drawHelper.addWord(word);
        }
    }

    /** Shows the buy-now entrance on this page, or takes it off with null. */
    public void setBuyNowEntrance(Response_200186 entrance, Activity host) {
        this.buyNowEntrance = entrance;
        this.buyNowHost = entrance == null ? null : host;
    }
}
