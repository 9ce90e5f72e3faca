package com.tormelin.bookread.text;

import android.app.Activity;

import com.tormelin.bookread.text.readfile.BookChapterInfo;

/**
 * Follows the reader from chapter to chapter: on each switch the reading statistics are flushed
 * and the chapter after the new one is asked for ahead of time.
 */
public class ChapterSwitchWatcher {

    /** What the reader gives it. */
    public interface Callback {
        Activity getActivity();

        void flushStatistics();

        /** True when a load of that chapter was started. */
        boolean requestChapter(int index);

        void onReload();
    }

    private Callback callback;

    public ChapterSwitchWatcher(Callback callback) {
        this.callback = callback;
    }

    public void onChapterSwitch(BookChapterInfo oldChapter, BookChapterInfo newChapter) {
        Callback cb = callback;
        if (cb == null || newChapter == null) {
            return;
        }
        if (oldChapter != null) {
            cb.flushStatistics();
        }
        cb.requestChapter(newChapter.chapterIndex + 1);
    }

    public void release() {
        callback = null;
    }
}
