/*
 * Exercises the shelf data manager on in-memory items only, with no database or view. One test
 * checks that update counts set before the items still reach them, and that a refresh appends a
 * trailing add-book tile. It then checks that edit mode, count removal and selection removal all
 * act on the same list. The other test checks how many ads fit a ten-book shelf for a given start
 * position, spacing and optional cap.
 */
package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tormelin.netprotocol.ProtocolData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookShelfDataManagerTest {
    /**
     * Sets only bookId, so every other field keeps its default, which is why the second book's
     * update count reads 0.
     */
    private static BookShelfItem book(String bookId) {
        BookShelfItem item = new BookShelfItem();
        item.bookId = bookId;
        return item;
    }

    @Test
    public void mergesUpdateCountsAndEndsWithTheAddBookTile() {
        BookShelfDataManager manager = new BookShelfDataManager();
        HashMap<String, Integer> counts = new HashMap<>();
        counts.put("101", 3);
        manager.setUpdateCounts(counts);

        List<BookShelfItem> books = new ArrayList<>();
        books.add(book("101"));
        books.add(book("102"));
        manager.setShelfItems(books);
        // The counts were handed over before the items existed and are still applied to them. Book
        // "102" has no entry in the map, so it stays at 0.
        assertEquals(3, manager.getShelfItems().get(0).updateCount);
        assertEquals(0, manager.getShelfItems().get(1).updateCount);

        manager.refreshNow();
        List<BookShelfItem> shown = manager.getShelfItems();
        // Two books plus the add-book tile that refreshNow appends at the end.
        assertEquals(3, shown.size());
        assertTrue(manager.isLastAddBook(shown.get(2)));

        // Editing drops the tile; the book read since loses its count.
        manager.setEditMode(true);
        // The list read in edit mode no longer has the tile, so its size falls from 3 to 2.
        assertEquals(2, manager.getShelfItems().size());
        manager.removeUpdateCount("101");
        assertEquals(0, manager.getShelfItems().get(0).updateCount);
        // shown still holds the list read before edit mode, so index 1 is book "102", the one
        // being removed. Book "101" stays as the very same instance.
        manager.toggleSelection(shown.get(1));
        manager.removeSelectedItems();
        assertSame(books.get(0), manager.getShelfItems().get(0));
        assertEquals(1, manager.getShelfItems().size());
    }

    @Test
    public void countsTheAdsThatFitTheShelf() {
        BookShelfDataManager manager = new BookShelfDataManager();
        List<BookShelfItem> books = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            books.add(book(String.valueOf(100 + i)));
        }
        manager.setShelfItems(books);
        ProtocolData.ShelfAdInfo ad = ProtocolData.getInstance().new ShelfAdInfo();
        ad.positionIndex = 3;
        ad.everyNum = 4;
        // The ad object is changed after setAdInfo, and getAdCount reflects each change, so the
        // manager reads this same object at call time.
        manager.setAdInfo(ad);
        // The first at the third place, then one after every four books.
        assertEquals(3, manager.getAdCount());
        // With no cap the count is 3, as the comment above says. A maxNum of 2 lowers it to 2.
        ad.maxNum = 2;
        assertEquals(2, manager.getAdCount());
        // A start position past the tenth book still yields one ad, since maxNum is still 2.
        ad.positionIndex = 20;
        assertEquals(1, manager.getAdCount());
    }
}
