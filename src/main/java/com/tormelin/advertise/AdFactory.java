/*
 * Builds AdRequestWithChapter requests from the book info that ScreenBook returns for the context,
 * an ad position, an optional chapter name and a chapter snapshot. createAd passes a null chapter
 * name to createAdWithKey. createAdWithKey reads the current chapter info from ChapterFileHelper
 * and hands everything to createAdWithConfig, which assembles the request.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.util.Pair;

import book.ScreenBook;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterFileHelper;
import app.tracking.TrackingHelper;

public class AdFactory {
    public static AdRequest2 createAd(Context context, int adPositionId) {
        return createAdWithKey(context, adPositionId, null);
    }

    public static AdRequest2 createAdWithKey(Context context, int adPositionId, String chapterName) {
        BookChapterInfo bookChapterInfo = ChapterFileHelper.getChapterInfo(context);
        return createAdWithConfig(context, adPositionId, chapterName, bookChapterInfo);
    }

    public static AdRequest2 createAdWithConfig(Context context, int adPositionId, String chapterName, BookChapterInfo chapterProperty) {
        Pair<String, String> bookInfo = ScreenBook.getBookInfo(context);

        // Without chapter info, the request carries a null snapshot instead of failing.
        TrackingHelper.ChapterSnapshot snapshot = chapterProperty == null ? null : new TrackingHelper.ChapterSnapshot(chapterProperty);

        return new AdRequestWithChapter(bookInfo,
                adPositionId,
                chapterName,
                snapshot);
    }
}
