/*
 * Checks the shelf DAO singleton: books are stored, listed by class with the latest readTime
 * first, updated in place, found by id and deleted.
 */
package app.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tormelin.bookshelf.BookShelfItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShelfDaoTest {
    /**
     * Builds an item in the Books class with the given id, name and read time. All other fields
     * keep their defaults.
     */
    private static BookShelfItem book(String bookId, String name, long readTime) {
        BookShelfItem item = new BookShelfItem();
        item.bookId = bookId;
        item.fileName = name;
        item.bookClass = "Books";
        item.readTime = readTime;
        return item;
    }

    @Test
    public void keepsBooksAndListsTheLastReadFirst() {
        ShelfDao dao = ShelfDao.getInstance();
        BookShelfItem first = book("101", "First", 1000L);
        BookShelfItem second = book("102", "Second", 2000L);
        dao.insert(first);
        dao.insert(second);

        List<BookShelfItem> list = dao.getByClass("Books");
        assertEquals(2, list.size());
        // Second has readTime 2000 against First's 1000, so Second heads the list.
        assertEquals("102", list.get(0).bookId);

        first.readTime = 3000L;
        first.lastReadChapterIndex = 4;
        dao.update(first);
        list = dao.getByClass("Books");
        // Raising First's readTime to 3000 puts it ahead of 2000, and the same update also stores
        // the new chapter index.
        assertEquals("101", list.get(0).bookId);
        assertEquals(4, list.get(0).lastReadChapterIndex);

        // A name with a quote is a value, not SQL.
        assertEquals(0, dao.getByBookId("1' OR '1'='1").size());

        dao.delete(second);
        assertEquals(0, dao.getByBookId("102").size());
        // An unknown path gives null here, while an unknown book id gives an empty list.
        assertNull(dao.getByPath("/nowhere"));
    }
}
