package com.tormelin.bookread.epub;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.bookread.text.TextViewerActivity;

import app.tracking.LiveActivities;

/**
 * Takes the answers of the epub screens the reader opens: the chapter picked on the epub contents
 * screen (request REQUEST_CONTENTS, "chapterIndex") is opened in the reader that asked, the newest
 * screen still open once the contents screen finishes.
 */
public final class EpubResultHelper {
    public static final int REQUEST_CONTENTS = 10010;

    private EpubResultHelper() {
    }

    public static void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CONTENTS || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        int chapterIndex = data.getIntExtra(EpubInfoActivity.KEY_CHAPTER_INDEX, -1);
        Activity reader = LiveActivities.current();
        if (chapterIndex >= 0 && reader instanceof TextViewerActivity) {
            ((TextViewerActivity) reader).jumpToChapter(chapterIndex);
        }
    }
}
