package com.tormelin.bookread.text;

import androidx.annotation.Nullable;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.netprotocol.response.Response_200186;

/**
 * The buy-now offer of a chapter (answer 200186), with the chapter it was asked for; the answer
 * is null when the chapter's page has no offer or it could not be had.
 */
public class BuyNowData {
    public final BookChapterInfo chapterInfo;
    @Nullable
    public final Response_200186 response;

    public BuyNowData(BookChapterInfo chapterInfo, @Nullable Response_200186 response) {
        this.chapterInfo = chapterInfo;
        this.response = response;
    }
}
