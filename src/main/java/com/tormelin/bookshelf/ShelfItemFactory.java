/*
 * Returns the entries sorted for display without touching the caller's list. A comparator puts
 * folders first, then orders by the sort type. The public overload takes the type stored by
 * SortPopupWindow. Collections.sort is stable, so entries with equal keys keep their input order.
 */
package com.tormelin.bookshelf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The shelf's entries in the order the user chose (SortPopupWindow): last read, last added or by
 * name; folders stay before books.
 */
public final class ShelfItemFactory {
    private ShelfItemFactory() {
    }

    public static ArrayList<BookShelfItem> buildShelfItems(List<BookShelfItem> items, String keyword) {
        return buildShelfItems(items, keyword, SortPopupWindow.getSortType());
    }

    static ArrayList<BookShelfItem> buildShelfItems(List<BookShelfItem> items, String keyword, final int sortType) {
        // Null input yields an empty list; otherwise a copy is sorted.
        ArrayList<BookShelfItem> result = items == null ? new ArrayList<BookShelfItem>() : new ArrayList<>(items);
        Collections.sort(result, new Comparator<BookShelfItem>() {
            @Override
            public int compare(BookShelfItem a, BookShelfItem b) {
                // This runs before the sort type is checked, so a folder precedes every book in
                // all orders.
                if (a.isFolder() != b.isFolder()) {
                    return a.isFolder() ? -1 : 1;
                }
                switch (sortType) {
                    case 1:
                        // b before a makes it newest first: createTime 200 sorts ahead of 100.
                        return Long.compare(b.createTime, a.createTime);
                    case 2:
                        return name(a).compareTo(name(b));
                    default:
                        // Any type other than 1 or 2, such as 5, falls back to most recently read
                        // first.
                        return Long.compare(b.readTime, a.readTime);
                }
            }
        });
        return result;
    }

    private static String name(BookShelfItem item) {
        // A null name becomes "", so it sorts before all named entries; the ROOT locale makes case
        // ignored the same way on every device.
        return item.fileName == null ? "" : item.fileName.toLowerCase(Locale.ROOT);
    }
}
