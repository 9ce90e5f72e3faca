package com.tormelin;

import app.data.dao.ShelfDao;

/**
 * Whether a book is on the shelf, as the shelf's store holds it.
 */
public final class BookShelfChecker {
    private BookShelfChecker() {
    }

    public static boolean isInShelf(long bookId) {
        return !ShelfDao.getInstance().getByBookId(String.valueOf(bookId)).isEmpty();
    }
}
