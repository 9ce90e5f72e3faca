package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import readview.listener.ChapterLinkListener;

/**
 * The view of a chapter-link page (the root of layout_readview_chapter_link): it shows the links
 * text its page holds, and keeps the page's listener while it is on a page.
 */
public class ChapterLinkView extends TextView {
    private ChapterLinkPage page;
    private ChapterLinkListener listener;

    public ChapterLinkView(Context context) {
        super(context);
    }

    public ChapterLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Ties the view to page and shows its text. */
    public void bindPage(ChapterLinkPage page) {
        this.page = page;
        setText(page == null || page.content == null ? "" : page.content.toString());
    }

    public ChapterLinkPage getPage() {
        return page;
    }

    public void bindListener(ChapterLinkListener callback) {
        listener = callback;
    }

    public ChapterLinkListener getListener() {
        return listener;
    }

    /** Lets go of the page and its listener, so the view can serve another page. */
    public void recycle() {
        page = null;
        listener = null;
        setText("");
    }
}
