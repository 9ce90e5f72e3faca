package com.tormelin.advertise;

import android.util.Pair;

import app.tracking.TrackingHelper;

/**
 * An ad request made in the reader: its position, and the chapter it was shown in.
 */
public class AdRequestWithChapter extends AdRequest2 {
    public final int adPositionId;
    public final String chapterName;
    public final TrackingHelper.ChapterSnapshot chapter;

    public AdRequestWithChapter(Pair<String, String> bookInfo, int adPositionId, String chapterName, TrackingHelper.ChapterSnapshot chapter) {
        super(bookInfo);
        this.adPositionId = adPositionId;
        this.chapterName = chapterName;
        this.chapter = chapter;
    }

    @Override
    public int getAdPosition(AdInfo ad) {
        return adPositionId;
    }
}
