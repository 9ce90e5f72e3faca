package com.tormelin.bookread.text;

import com.tormelin.bookread.text.readfile.BookChapterInfo;

/**
 * Records how the reader moves between chapters: each time another chapter is about to load, it
 * tells its callback whether the reader went on to the next chapter, back to the previous one,
 * jumped elsewhere or loads the same chapter again.
 */
public class ChapterActionRecorder {
    public static final int ACTION_RELOAD = 0;
    public static final int ACTION_NEXT = 1;
    public static final int ACTION_PREVIOUS = 2;
    public static final int ACTION_JUMP = 3;

    public interface Callback {
        void onChapterAction(int action, BookChapterInfo from, BookChapterInfo to);
    }

    private final Callback callback;

    public ChapterActionRecorder(Callback callback) {
        this.callback = callback;
    }

    /**
     * The reader shows from (none when it shows no chapter yet) and loads to next.
     */
    public void update(BookChapterInfo from, BookChapterInfo to) {
        if (to == null) {
            return;
        }
        int action;
        if (from == null) {
            action = ACTION_JUMP;
        } else if (from.chapterIndex == to.chapterIndex) {
            action = ACTION_RELOAD;
        } else if (to.chapterIndex == from.chapterIndex + 1) {
            action = ACTION_NEXT;
        } else if (to.chapterIndex == from.chapterIndex - 1) {
            action = ACTION_PREVIOUS;
        } else {
            action = ACTION_JUMP;
        }
        if (callback != null) {
            callback.onChapterAction(action, from, to);
        }
    }
}
