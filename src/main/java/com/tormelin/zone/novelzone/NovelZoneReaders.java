package com.tormelin.zone.novelzone;

import book.BookIdUtils;
import localbook.LocalBookReader;
import localbook.TxtBook;

/**
 * Makes the reader's chapter source for a book that is no local format of its own: a text file on
 * the device is read as a plain text book (localbook.TxtBook), cut into chapters at its headings;
 * a book of the back end is named by its id.
 */
public final class NovelZoneReaders {
    private NovelZoneReaders() {
    }

    public static ChapterDownloadUtil create(String bookId, String primevalUrl, String localPath,
                                             ChapterDownloadUtil.DownloadListener listener) {
        if (BookIdUtils.isLocalFile(bookId) && localPath != null && !localPath.isEmpty()) {
            return new LocalBookReader(bookId, primevalUrl, new TxtBook(localPath), listener);
        }
        return new ChapterDownloadUtil(bookId, primevalUrl, bookId, null, listener);
    }
}
