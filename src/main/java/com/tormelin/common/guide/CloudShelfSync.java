package com.tormelin.common.guide;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.storage.PrefsStorage;

import java.util.List;

import app.data.dao.ShelfDao;

/**
 * What of the device's shelf the account's cloud shelf must take up when the app's store is new:
 * its online books, and the books read (the reading history).
 */
public final class CloudShelfSync {
    public static final String KEY_MIGRATED = "cloud_shelf_migrated";

    private CloudShelfSync() {
    }

    /**
     * True when the shelf holds online books (with a book id) for the cloud shelf.
     */
    public static boolean migrateShelf(Context context) {
        for (BookShelfItem item : allBooks()) {
            if (!TextUtils.isEmpty(item.bookId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when books of the shelf have been read, a history for the cloud shelf.
     */
    public static boolean migrateHistory(Context context) {
        for (BookShelfItem item : allBooks()) {
            if (item.readTime > 0) {
                return true;
            }
        }
        return false;
    }

    public static void setMigrated(Context context, boolean migrated) {
        PrefsStorage.getDefault().putBoolean(KEY_MIGRATED, migrated);
    }

    private static List<BookShelfItem> allBooks() {
        return ShelfDao.getInstance().getByClass(com.tormelin.AppSettings.rootBookClass);
    }
}
