package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.TextDraw;

/**
 * Lays the page view's chapter out again a moment after the reader changes chapter, unless a page
 * turn or the chapter's end stops it first.
 */
public class PageRefreshHelper {

    public static final long REFRESH_DELAY = 300L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextDraw textDraw;
    private BookChapterInfo chapter;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (chapter != null && chapter == textDraw.getCurrentChapter()) {
                textDraw.refreshChapter();
            }
        }
    };

    public PageRefreshHelper(TextDraw textDraw) {
        this.textDraw = textDraw;
    }

    public void bindChapter(BookChapterInfo newChapter) {
        stopRefresh();
        chapter = newChapter;
        if (newChapter != null) {
            handler.postDelayed(refresh, REFRESH_DELAY);
        }
    }

    public void stopRefresh() {
        handler.removeCallbacks(refresh);
    }
}
