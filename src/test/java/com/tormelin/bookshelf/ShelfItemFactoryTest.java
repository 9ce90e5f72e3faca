/*
 * Checks the order that ShelfItemFactory.buildShelfItems gives, using plain objects and no Android
 * runner. Folders always come first, whatever their name or times, and the books follow in an
 * order chosen by the third argument.
 */
package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;

import com.tormelin.zone.ChapterUrlHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShelfItemFactoryTest {
    /**
     * Builds a book with only a name, a last-read time and a creation time, the fields the
     * orderings can depend on.
     */
    private static BookShelfItem book(String name, long read, long added) {
        BookShelfItem item = new BookShelfItem();
        item.fileName = name;
        item.readTime = read;
        item.createTime = added;
        return item;
    }

    private static List<String> names(List<BookShelfItem> items) {
        List<String> names = new ArrayList<>();
        for (BookShelfItem item : items) {
            names.add(item.fileName);
        }
        return names;
    }

    @Test
    public void foldersFirstThenTheChosenOrder() {
        BookShelfItem folder = book("Zeta", 0, 0);
        folder.resType = ChapterUrlHelper.TYPE_FOLDER;
        List<BookShelfItem> items = Arrays.asList(book("beta", 5, 1), folder, book("Alpha", 9, 3), book("gamma", 1, 7));
        // Zeta is a folder with zero times, yet it leads every order. With mode 0 and mode 2 the
        // books come out as Alpha, beta, gamma, which fits both descending read time (9, 5, 1) and
        // name order ignoring case, so these items don't tell those two apart. Mode 1 gives gamma,
        // Alpha, beta, which is descending creation time (7, 3, 1).
        assertEquals(Arrays.asList("Zeta", "Alpha", "beta", "gamma"), names(ShelfItemFactory.buildShelfItems(items, "", 0)));
        assertEquals(Arrays.asList("Zeta", "gamma", "Alpha", "beta"), names(ShelfItemFactory.buildShelfItems(items, "", 1)));
        assertEquals(Arrays.asList("Zeta", "Alpha", "beta", "gamma"), names(ShelfItemFactory.buildShelfItems(items, "", 2)));
    }
}
