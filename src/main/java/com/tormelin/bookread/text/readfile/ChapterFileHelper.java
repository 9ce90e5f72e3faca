package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tormelin.ActivityUtils;
import com.tormelin.bookread.text.TextViewerActivity;

/**
 * The chapter that the reader behind a screen, a view or a context shows; null where that is no
 * reader.
 */
public final class ChapterFileHelper {
    private ChapterFileHelper() {
    }

    public static BookChapterInfo getChapterInfo(Context context) {
        Activity activity = ActivityUtils.getActivity(context);
        return activity instanceof TextViewerActivity
                ? ((TextViewerActivity) activity).getCurrentBookChapterInfo() : null;
    }

    public static BookChapterInfo getChapterInfo(View view) {
        return view == null ? null : getChapterInfo(view.getContext());
    }

    /** The chapter that tracking reports a screen's events against: the reader's current one. */
    public static BookChapterInfo getDefaultSource(Context context) {
        return getChapterInfo(context);
    }

    /** The chapter of the reader behind the screen, for the pops that unlock it. */
    public static BookChapterInfo getTextViewer(Context context) {
        return getChapterInfo(context);
    }

    public static BookChapterInfo getCurrentChapter(Activity activity) {
        return getChapterInfo(activity);
    }
}
