package com.tormelin.bookshelf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The shelf's books last read from the store, per folder (class path), so that a folder opened
 * again shows at once while the store is read anew. Cleared when the home screen goes.
 */
public final class ShelfCache {
    private static final HashMap<String, List<BookShelfItem>> lists = new HashMap<>();

    private ShelfCache() {
    }

    public static synchronized void put(String bookClass, List<BookShelfItem> items) {
        lists.put(bookClass, new ArrayList<>(items));
    }

    /**
     * A copy of the folder's books, or null when the folder was not read since the last clear.
     */
    public static synchronized List<BookShelfItem> get(String bookClass) {
        List<BookShelfItem> items = lists.get(bookClass);
        return items == null ? null : new ArrayList<>(items);
    }

    public static synchronized void clear() {
        lists.clear();
    }
}
