package com.tormelin.bookread.text;

import android.app.Activity;
import android.text.TextUtils;

import com.tormelin.bookread.text.readfile.BookChapterInfo;

import database.BackgroundExecutor;

/**
 * Keeps the shelf's record of where each book was left: each chapter the reader opens (not a buy
 * page) moves the book's shelf entries to it, on the database thread.
 */
public final class ReadingRecorder {
    private static final ReadingRecorder INSTANCE = new ReadingRecorder();

    private ReadingRecorder() {
    }

    public static ReadingRecorder getInstance() {
        return INSTANCE;
    }

    public void recordRead(Activity activity, BookChapterInfo chapter) {
        if (chapter == null || chapter.isBuyPage() || TextUtils.isEmpty(chapter.bookId)) {
            return;
        }
        final long readTime = System.currentTimeMillis();
        final int chapterIndex = chapter.chapterIndex;
        final String chapterName = chapter.chapterName;
        final String bookId = chapter.bookId;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BackgroundExecutor.recordDao().updateRecord(readTime, chapterIndex, chapterName, bookId);
            }
        });
    }
}
