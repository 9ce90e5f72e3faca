package com.tormelin.zone;

import android.text.TextUtils;

import com.tormelin.bookshelf.BookShelfItem;

import java.io.File;
import java.util.List;

import app.data.dao.ShelfDao;

/**
 * A book's name as the reader knows it: the shelf's name of the book, or else the name of its file
 * (without the folder and the extension).
 */
public final class BookNameHelper {
    private BookNameHelper() {
    }

    public static String getBookName(String bookId, String filePath) {
        if (!TextUtils.isEmpty(bookId)) {
            List<BookShelfItem> items = ShelfDao.getInstance().getByBookId(bookId);
            if (items != null && !items.isEmpty() && !TextUtils.isEmpty(items.get(0).fileName)) {
                return items.get(0).fileName;
            }
        }
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
