/*
 * Checks two things against the stored database. The reading-record DAO's updateRecord moves a
 * shelf entry's chapter index and read time. BookshelfManager.deleteBooks removes that entry once,
 * then reports failure with a message when the id is no longer stored.
 */
package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tormelin.netprotocol.response.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.data.dao.ShelfDao;
import database.BackgroundExecutor;

@RunWith(RobolectricTestRunner.class)
public class BookshelfManagerTest {
    /**
     * The same string serves as the shelf entry's bookId and as the key passed to updateRecord.
     */
    private static final String SERIES_ID = "1110000000000005";

    @Test
    public void aWatchedSeriesMovesOnTheShelfAndComesOff() {
        BookShelfItem item = new BookShelfItem();
        item.bookId = SERIES_ID;
        item.fileName = "Series";
        item.bookClass = "Books";
        ShelfDao.getInstance().insert(item);

        // Watching episode 3 moves the shelf entry there.
        assertEquals(1, BackgroundExecutor.recordDao().updateRecord(5000L, 3, "EP.4", SERIES_ID));
        // updateRecord reported one changed row. Reading the entry back shows chapter index 3 and
        // read time 5000 stored on it; the "EP.4" argument is not checked here.
        BookShelfItem stored = ShelfDao.getInstance().getByBookId(SERIES_ID).get(0);
        assertEquals(3, stored.lastReadChapterIndex);
        assertEquals(5000L, stored.readTime);

        BaseResponse removed = BookshelfManager.deleteBooks(Collections.singletonList(SERIES_ID));
        assertTrue(removed.isSuccess());
        assertTrue(ShelfDao.getInstance().getByBookId(SERIES_ID).isEmpty());

        // A second removal finds nothing and says so.
        BaseResponse again = BookshelfManager.deleteBooks(Collections.singletonList(SERIES_ID));
        // Failure comes back in the response, not as an exception, and always with a non-empty
        // errMsg.
        assertFalse(again.isSuccess());
        assertFalse(again.errMsg.isEmpty());
    }
}
