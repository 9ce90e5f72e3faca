package com.tormelin.bookread.text.readfile;

import android.content.Context;

import com.tormelin.netprotocol.ProtocolData;

import page.PageContext;

/**
 * The activity that the server places at a chapter's end, with its data.
 */
public class ChapterEndActiveParagraph extends ChapterEndTipParagraph {
    public final ProtocolData.ChapterEndActiveData data;

    public ChapterEndActiveParagraph(Context context, StringBuffer content, ProtocolData.ChapterEndActiveData data, PageContext pageContext) {
        super(context, content, pageContext);
        this.data = data;
    }

    public ChapterEndActiveParagraph(ChapterEndActiveParagraph other) {
        super(other);
        this.data = other.data;
    }
}
