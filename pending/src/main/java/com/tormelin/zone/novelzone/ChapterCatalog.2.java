package com.tormelin.zone.novelzone;

import novelread.NovelReadParam;

/**
 * The rest of {@link ChapterCatalog}, which needs the reader's chapter source: move this member
 * into ChapterCatalog when ChapterDownloadUtil comes into the build.
 */
public class ChapterCatalog {
    /** How many chapters after the one read are fetched ahead. */
    public static final int PREFETCH_COUNT = 5;

    /**
     * Fetches the text of the few chapters after the one read that are not on the device yet, so
     * the reader turns to them at once; it stops at the end of the book.
     */
    public void downloadChapter(ChapterDownloadUtil source, int chapterIndex, String sourcePath, NovelReadParam param) {
        for (int next = chapterIndex + 1; next <= chapterIndex + PREFETCH_COUNT; next++) {
            if (Thread.currentThread().isInterrupted() || source.getChapter(next) == null) {
                return;
            }
            source.downloadChapter(next, null, param);
        }
    }
}
