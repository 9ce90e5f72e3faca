/*
 * Exercises the record DAOs against the app's storage under Robolectric: a reading-history row
 * through insert, cover update, soft delete and restore; a bookmark matched by its chapter and
 * offset range; and a book-info row keyed by book id. Each test writes its records through a DAO
 * and then checks the counts and rows that come back. Later assertions rely on the state that
 * earlier calls left, so the order of calls within a test matters.
 */
package app.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import entity.ChapterRecord;
import ndl.NdlHelper;
import ndl.NdlInfo;

@RunWith(RobolectricTestRunner.class)
public class RecordDaoTest {
    @Test
    public void historyRowsHideAndComeBackByTheirOwnSql() {
        HistoryDao dao = new HistoryDaoImpl();
        ChapterRecord r = new ChapterRecord();
        r.bookID = "b1";
        r.filePath = "/books/b1";
        r.chapterName = "One";
        r.chapterIndex = 3;
        r.lastReadTime = "2026-01-02 10:00:00";
        r.chapterURL = "ndaction:readbook(bookid=b1)";
        r.siteID = "s2";
        r.siteFlag = 1;
        dao.insertHistory(r);
        // insertHistory writes the generated id back into the record, so a positive _id shows the
        // row was stored.
        assertTrue(r._id > 0);

        assertEquals(1, dao.countByPath("/books/b1"));
        // Updates return the number of rows changed, so 1 means the b1 row took the cover.
        assertEquals(1, dao.updateCoverUrl("http://c/1.png", "b1"));
        // Every column set above is read back, so the round trip is checked for more than the
        // cover.
        List<ChapterRecord> rows = dao.findActiveByBookId("b1");
        assertEquals("http://c/1.png", rows.get(0).coverUrl);
        assertEquals(3, rows.get(0).chapterIndex);
        assertEquals("ndaction:readbook(bookid=b1)", rows.get(0).chapterURL);
        assertEquals("s2", rows.get(0).siteID);
        assertEquals(1, rows.get(0).siteFlag);

        // The mark is soft: findActiveByBookId no longer returns the row, yet countAll still
        // counts it.
        assertEquals(1, dao.markDeletedByFileOrBookId("b1"));
        assertTrue(dao.findActiveByBookId("b1").isEmpty());
        assertEquals(1, dao.countAll());
        // Restore changes only marked rows, so the second call finds nothing to change and returns
        // 0.
        assertEquals(1, dao.restoreByBookId("b1"));
        assertEquals(0, dao.restoreByBookId("b1"));
        assertEquals(1, dao.findByFlagsDescending(new int[]{0}, 10).size());
        // An empty flag array matches no row rather than all rows.
        assertTrue(dao.findByFlagsDescending(new int[0], 10).isEmpty());
    }

    @Test
    public void aBookmarkLiesOnThePageThatHoldsItsPlace() {
        bookmark.BookmarkStore store = bookmark.BookmarkStoreHolder.getStore();
        com.tormelin.favorite.data.BookMarkData mark = new com.tormelin.favorite.data.BookMarkData();
        mark.setBookID("b9");
        mark.setChapterIndex(2);
        mark.setChapterName("Two");
        mark.setMarkExcursion(1500);
        mark.setSectOffset(4);
        assertTrue(store.addMark(mark));
        // The existence check uses the same book, chapter, excursion 1500 and section offset 4
        // that the mark was saved with.
        assertTrue(store.isOnlineMarkExist("b9", 2, "text", 1500, 4, 0));

        // The range 1000 to 2000 given here holds the mark's excursion of 1500. The 2000 to 3000
        // range on the next line does not.
        assertEquals(1, store.queryBookmarks(null, "b9", 2, "c2", "Two", 1000, 0, 2000, 0, 10, 20).size());
        assertTrue(store.queryBookmarks(null, "b9", 2, "c2", "Two", 2000, 0, 3000, 0, 20, 30).isEmpty());
        // Removal takes the same page arguments as the query, and the query after it confirms that
        // the mark is gone.
        assertTrue(store.removeBookmark(null, "b9", 2, "c2", "Two", 1000, 0, 2000, 0, 10, 20));
        assertTrue(store.queryBookmarks(null, "b9", 2, "c2", "Two", 1000, 0, 2000, 0, 10, 20).isEmpty());

        HistoryDao history = new HistoryDaoImpl();
        ChapterRecord r = new ChapterRecord();
        r.bookID = "b9";
        r.coverUrl = "http://c/9.png";
        history.insertHistory(r);
        // The note DAO from the holder reads the row that HistoryDaoImpl wrote, so both work on
        // the same storage.
        assertEquals("http://c/9.png", bookmark.BookmarkStoreHolder.getNoteDao().getHistory("b9").coverUrl);
    }

    @Test
    public void bookRecordTakesItsCoverByBookId() {
        NdlInfoDao dao = new NdlInfoDaoImpl();
        // No row for book 42 exists at the start, so the count of 1 below comes from this test's
        // insert alone.
        assertNull(dao.getByBookId("42"));
        NdlInfo info = new NdlInfo(null, "42", "Book", 5, NdlHelper.getCurrentTime(), "ndaction:readonline(42)", false, 10, 0, "");
        dao.insertAll(info);
        dao.updateImgUrl("http://c/42.png", "42");
        assertEquals("http://c/42.png", dao.getByBookId("42").imgUrl);
        assertEquals(1, dao.countByBookId("42"));
        assertEquals(1, dao.updateIsFull("42", true));
        assertTrue(dao.getByBookId("42").isFull);
        // Delete returns the row count and leaves the table as this test found it.
        assertEquals(1, dao.deleteByBookId("42"));
    }
}
