package com.tormelin.advertise;

import android.util.Pair;

/**
 * One ad request as tracking reports it: the book it was made in and the ad position it fills.
 */
public class AdRequest2 {
    public final String bookId;
    public final String bookName;

    /**
     * bookInfo is the book's id and name; null outside a book.
     */
    public AdRequest2(Pair<String, String> bookInfo) {
        this.bookId = bookInfo == null ? null : bookInfo.first;
        this.bookName = bookInfo == null ? null : bookInfo.second;
    }

    /**
     * The ad position that the given ad is reported under; a plain request has none.
     */
    public int getAdPosition(AdInfo ad) {
        return 0;
    }

    /**
     * The reader's chapter that the ad is shown in, as tracking reads it; a plain request has none.
     */
    public Object getAdSource() {
        return null;
    }

    /**
     * The page's tracking data (JSON) that the ad's events carry; a plain request has none.
     */
    public String getSensorsData() {
        return null;
    }
}
