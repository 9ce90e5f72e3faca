package com.tormelin.bookread.text.textpanel;

import android.app.Activity;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.netprotocol.response.Response_200186;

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

    public PageInfo(int pageIndex) {
        super(pageIndex);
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

    /** Shows the buy-now entrance on this page, or takes it off with null. */
    public void setBuyNowEntrance(Response_200186 entrance, Activity host) {
        this.buyNowEntrance = entrance;
        this.buyNowHost = entrance == null ? null : host;
    }
}
