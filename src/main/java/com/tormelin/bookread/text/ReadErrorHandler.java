package com.tormelin.bookread.text;

import android.util.Log;

import com.tormelin.bookread.text.readfile.BookChapterInfo;

import java.lang.ref.WeakReference;

/**
 * How the reader's pay panels, reward dialogs and pages reach the open reader without holding it:
 * load a chapter again after a purchase or an unlock (the load flags and the chapter they pass go
 * to {@link TextViewerActivity#loadChapterChecked}), reload the chapter on screen, or run a link.
 * The reader sets {@link #current} when it opens; with no reader open the calls do nothing.
 */
public final class ReadErrorHandler {
    private static final String TAG = "ReadErrorHandler";

    public interface Handler {
        /** Loads chapter (the current one when null) with the given flags. */
        void loadChapter(boolean auto, int flag, BookChapterInfo chapter);

        /** Loads the chapter on screen again, e.g. after a reward changed what it may show. */
        void reloadChapter();

        void openUrl(String url);
    }

    /** The reader as it reaches back: held weakly, so a closed reader is not kept. */
    public static final class DefaultHandler implements Handler {
        private final WeakReference<TextViewerActivity> readerRef;

        public DefaultHandler(TextViewerActivity reader) {
            readerRef = new WeakReference<>(reader);
        }

        private TextViewerActivity reader() {
            TextViewerActivity reader = readerRef.get();
            return reader == null || reader.isFinishing() || reader.isDestroyed() ? null : reader;
        }

        @Override
        public void loadChapter(boolean auto, int flag, BookChapterInfo chapter) {
            TextViewerActivity reader = reader();
            if (reader != null) {
                reader.loadChapterChecked(auto, flag, chapter);
            }
        }

        @Override
        public void reloadChapter() {
            TextViewerActivity reader = reader();
            if (reader != null) {
                reader.reloadChapter();
            }
        }

        @Override
        public void openUrl(String url) {
            TextViewerActivity reader = reader();
            if (reader != null) {
                reader.executeNdAction(url);
            }
        }
    }

    public static volatile Handler current;

    private ReadErrorHandler() {
    }

    private static void load(boolean auto, int flag, BookChapterInfo chapter) {
        Handler handler = current;
        if (handler != null) {
            handler.loadChapter(auto, flag, chapter);
        }
    }

    private static void reloadCurrent() {
        Handler handler = current;
        if (handler != null) {
            handler.reloadChapter();
        }
    }

    // The callers name the same load under several names.
    public static void reloadChapter(boolean auto, int flag, BookChapterInfo chapter) {
        load(auto, flag, chapter);
    }

    public static void reload(boolean auto, int flag, BookChapterInfo chapter) {
        load(auto, flag, chapter);
    }

    public static void refresh(boolean auto, int flag, BookChapterInfo chapter) {
        load(auto, flag, chapter);
    }

    public static void retry(boolean auto, int flag, BookChapterInfo chapter) {
        load(auto, flag, chapter);
    }

    public static void requestRefresh(boolean auto, int flag, BookChapterInfo chapter) {
        load(auto, flag, chapter);
    }

    public static void notifyRefresh(boolean auto, int flag, BookChapterInfo chapter) {
        load(auto, flag, chapter);
    }

    public static void handleResult(boolean auto, int flag, BookChapterInfo chapter) {
        load(auto, flag, chapter);
    }

    /** The chapter on screen again, flag 1: a plain load. */
    public static void refresh(boolean auto) {
        load(auto, 1, null);
    }

    public static void retry(boolean auto) {
        load(auto, 1, null);
    }

    public static void refreshState(boolean auto) {
        load(auto, 1, null);
    }

    public static void refreshCurrent() {
        reloadCurrent();
    }

    /** A reward was granted: the chapter on screen may now be open. */
    public static void report() {
        reloadCurrent();
    }

    /** A time-limited free card was bought or used: the chapter on screen may now be open. */
    public static void clearErrorState() {
        reloadCurrent();
    }

    public static void setErrorState(boolean error) {
        if (!error) {
            reloadCurrent();
        }
    }

    /** The praise at a chapter's end was tapped: the chapter is loaded again to show it. */
    public static void onPraiseClick() {
        reloadCurrent();
    }

    /** A request of the reader's pages failed; the page keeps what it showed. */
    public static void reportError() {
        Log.w(TAG, "a reader page request failed");
    }

    public static void openUrl(String url) {
        Handler handler = current;
        if (handler != null && url != null) {
            handler.openUrl(url);
        }
    }
}
