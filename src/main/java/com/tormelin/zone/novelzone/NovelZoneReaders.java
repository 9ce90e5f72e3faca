package com.tormelin.zone.novelzone;

import java.io.File;

/**
 * Makes the reader's chapter source for a book that is no local format of its own: the book's
 * name is its file's name without the extension, or its id when it has no file.
 */
public final class NovelZoneReaders {
    private NovelZoneReaders() {
    }

    public static ChapterDownloadUtil create(String bookId, String primevalUrl, String localPath,
                                             ChapterDownloadUtil.DownloadListener listener) {
        String bookName = bookId;
        if (localPath != null && !localPath.isEmpty()) {
            String name = new File(localPath).getName();
            int dot = name.lastIndexOf('.');
            bookName = dot > 0 ? name.substring(0, dot) : name;
        }
        return new ChapterDownloadUtil(bookId, primevalUrl, bookName, localPath, listener);
    }
}
