package com.tormelin.bookread.text;

import com.tormelin.bookread.text.readfile.BookChapterInfo;

/**
 * The reader's side of the pay panels' and tasks' requests to load the chapter shown again, as
 * those files name it (see ReadErrorHandler: the flag says why, 1 a plain load).
 */
public final class BookReadReceiver {
    private BookReadReceiver() {
    }

    /** The pay state changed (flag: why); the source of the offer is not needed to load again. */
    public static void notifyChange(boolean auto, int flag, String configSource) {
        ReadErrorHandler.notifyRefresh(auto, flag, null);
    }

    public static void sendRefreshBroadcast(boolean auto, int flag, BookChapterInfo chapter) {
        ReadErrorHandler.notifyRefresh(auto, flag, chapter);
    }

    /** The chapter shown is fetched again (it may have been unlocked). */
    public static void notifyRefresh() {
        ReadErrorHandler.refreshCurrent();
    }

    public static void notifyReload(boolean auto) {
        ReadErrorHandler.refresh(auto);
    }
}
