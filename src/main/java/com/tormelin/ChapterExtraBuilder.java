package com.tormelin;

import com.tormelin.bookread.text.TextOpenInfo;
import com.tormelin.bookread.text.readfile.BookChapterInfo;

/**
 * The extra data a chapter's page carries: the opened book's extra data, for a chapter of that
 * book; otherwise the chapter keeps its own.
 */
public final class ChapterExtraBuilder {
    private ChapterExtraBuilder() {
    }

    public static String build(BookChapterInfo chapter, TextOpenInfo openInfo) {
        String own = chapter == null ? null : chapter.bookExtra;
        if (openInfo == null || openInfo.extraInfo == null || openInfo.extraInfo.isEmpty()) {
            return own;
        }
        if (chapter != null && chapter.bookId != null && openInfo.bookId != null
                && !chapter.bookId.equals(openInfo.bookId)) {
            return own;
        }
        return openInfo.extraInfo;
    }
}
