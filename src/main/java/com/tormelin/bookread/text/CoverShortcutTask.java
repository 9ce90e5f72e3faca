package com.tormelin.bookread.text;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.tormelin.bookshelf.BookShelfItem;

import java.lang.ref.WeakReference;
import java.util.List;

import app.data.dao.ShelfDao;

/**
 * Makes the home-screen shortcut of the open book in the background: finds the book's shelf
 * entry (by its file, else by its id) and has the reader load the cover and add the shortcut.
 */
public class CoverShortcutTask implements Runnable {
    private final String bookId;
    private final String netUrl;
    private final WeakReference<TextViewerActivity> readerRef;
    private final String localPath;
    private final String coverUrl;

    public CoverShortcutTask(String bookId, String netUrl, WeakReference<TextViewerActivity> readerRef,
                             String localPath, String coverUrl) {
        this.bookId = bookId;
        this.netUrl = netUrl;
        this.readerRef = readerRef;
        this.localPath = localPath;
        this.coverUrl = coverUrl;
    }

    @Override
    @WorkerThread
    public void run() {
        if (readerRef.get() == null) {
            return;
        }
        BookShelfItem item = null;
        ShelfDao dao = ShelfDao.getInstance();
        if (!TextUtils.isEmpty(localPath)) {
            item = dao.getByPath(localPath);
        }
        if (item == null && !TextUtils.isEmpty(bookId)) {
            List<BookShelfItem> items = dao.getByBookId(bookId);
            if (items != null && !items.isEmpty()) {
                item = items.get(0);
            }
        }
        TextViewerActivity.loadCover(readerRef, bookId, coverUrl, localPath, item, netUrl);
    }
}
