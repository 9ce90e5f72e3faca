/*
 * Adds nothing to its parent: both constructors only pass their arguments on, so it holds its data
 * and shows the slot's text as the chapter-end activity does.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;

import com.tormelin.netprotocol.ProtocolData;

import page.PageContext;

/**
 * The books that the server recommends at a chapter's end.
 */
public class ChapterEndRecommendBookParagraph extends ChapterEndActiveParagraph {

    public ChapterEndRecommendBookParagraph(Context context, StringBuffer content, ProtocolData.ChapterEndActiveData data, PageContext pageContext) {
        super(context, content, data, pageContext);
    }

    public ChapterEndRecommendBookParagraph(ChapterEndRecommendBookParagraph other) {
        super(other);
    }
}
