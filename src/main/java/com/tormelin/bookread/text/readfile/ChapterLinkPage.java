/*
 * Represents a chapter-link page: it keeps a ChapterLinkListener, inflates its view from a layout
 * and binds that view back to the page as soon as it is created. The listener is bound on attach
 * only when it is non-null, and recycling is left to the view.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.LayoutInflater;

import com.tormelin.R;

import page.PageContext;
import readview.listener.ChapterLinkListener;

public class ChapterLinkPage extends BaseSlotPage<ChapterLinkView> {

    public ChapterLinkListener callback;

    public ChapterLinkPage(ChapterLinkPage page) {
        super(page);
        this.callback = page.callback;
    }

    public ChapterLinkPage(Context context, StringBuffer content, ChapterLinkListener callback, PageContext layout) {
        super(context, content, layout.getWidth(), null);
        this.callback = callback;
    }

    @Override
    public void onAttachView(ChapterLinkView alignableView) {
        if (callback != null) {
            contentView.bindListener(callback);
        }
    }

    @Override
    public ChapterLinkView createView(Context context) {
        ChapterLinkView contentView = (ChapterLinkView) LayoutInflater.from(context).inflate(R.layout.layout_readview_chapter_link, null);
        // The page is bound here, at creation, so the view knows its page even when no callback is
        // set.
        contentView.bindPage(this);
        return contentView;
    }

    @Override
    public void recycleView() {
        if (contentView != null)
            contentView.recycle();
    }
}
