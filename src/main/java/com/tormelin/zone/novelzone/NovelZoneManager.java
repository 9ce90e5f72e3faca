package com.tormelin.zone.novelzone;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one chapter catalog for each book, so the reader and the links that open its buy screen
 * share what is known of the book's chapters.
 */
public final class NovelZoneManager {
    private static final Map<String, ChapterCatalog> CATALOGS = new HashMap<>();

    private NovelZoneManager() {
    }

    public static synchronized ChapterCatalog getCatalog(String bookId) {
        String key = bookId == null ? "" : bookId;
        ChapterCatalog catalog = CATALOGS.get(key);
        if (catalog == null) {
            catalog = new ChapterCatalog(bookId);
            CATALOGS.put(key, catalog);
        }
        return catalog;
    }

    /** The chapter source of an online book, sharing the book's catalog. */
    public static ChapterDownloadUtil createChapterSource(String bookId, String chaptersUrl, String bookName,
                                                          ChapterDownloadUtil.DownloadListener listener) {
        return new ChapterDownloadUtil(bookId, chaptersUrl, bookName, null, listener);
    }
}
