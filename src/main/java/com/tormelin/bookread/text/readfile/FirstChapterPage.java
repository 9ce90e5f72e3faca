package com.tormelin.bookread.text.readfile;

import android.content.Context;

import com.tormelin.netprotocol.data.BookFirstChapterData;

import page.PageContext;

/**
 * The page before a book's first chapter, with the book's detail that came with it.
 */
public class FirstChapterPage extends TextOnlyPage {
    public final Context context;
    public final BookFirstChapterData data;

    public FirstChapterPage(Context context, StringBuffer content, BookFirstChapterData data, PageContext pageContext) {
        super(content, pageContext);
        this.context = context;
        this.data = data;
    }

    public BookFirstChapterData getData() {
        return data;
    }
}
