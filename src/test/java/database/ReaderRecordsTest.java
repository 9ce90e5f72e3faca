/*
 * Checks three pieces of stored reader state. The first is per-book night mode, written by
 * BookDataStore and read back through the book setting DAO. The second is the day's read count
 * built from BookDao's progress records. The third is ClickThrottle's per-id interval.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import background.BackgroundExecutor;
import bookdata.BookDataStore;
import bookrecord.BookSettingRecord;
import clicks.ClickThrottle;
import dao.BookDao;

@RunWith(RobolectricTestRunner.class)
public class ReaderRecordsTest {
    @Test
    public void nightModeIsKeptPerBook() {
        assertNull(DatabaseHelper.getBookSettingDao().get("b1"));
        BookDataStore.getInstance().saveNightMode(true, "b1");
        BookSettingRecord record = DatabaseHelper.getBookSettingDao().get("b1");
        assertTrue(record.nightMode);
        // Saving night mode creates the record with its enabled flag false.
        assertFalse(record.enabled);
        BookDataStore.getInstance().saveNightMode(false, "b1");
        assertFalse(DatabaseHelper.getBookSettingDao().get("b1").nightMode);
        assertNull(DatabaseHelper.getBookSettingDao().get("b2"));
    }

    @Test
    public void todaysReadCountCountsEachChapterOnce() {
        BookDao dao = new BookDao();
        long now = System.currentTimeMillis();
        dao.saveReadProgress(now, 1, "One", "c1");
        dao.saveReadProgress(now + 1, 1, "One", "c1");
        dao.saveReadProgressByPath(now, 0, "File", "/sdcard/a.txt");
        dao.saveReadProgress(now - 3L * 24 * 3600 * 1000, 2, "Old", "c0");
        // The expected count is 2. Both c1 saves count as one chapter and the path-based record
        // adds one. The record from three days ago falls outside today.
        assertEquals(2, BackgroundExecutor.getReadRecordStore().getReadCountPerDay());
    }

    @Test
    public void aSecondClickInsideTheIntervalIsRefused() {
        // Ids are throttled separately, so 43 passes while 42 is still inside its 1000 ms.
        assertTrue(ClickThrottle.isAllowed(42, 1000));
        assertFalse(ClickThrottle.isAllowed(42, 1000));
        assertTrue(ClickThrottle.isAllowed(43, 1000));
    }
}
