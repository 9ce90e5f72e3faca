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

    public static BookChapterInfo getCurrentChapter(Activity activity) {
        return getChapterInfo(activity);
    }
}
