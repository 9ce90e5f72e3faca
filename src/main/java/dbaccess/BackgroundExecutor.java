package dbaccess;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.data.dao.NdlInfoDao;
import app.data.dao.NdlInfoDaoImpl;
import app.data.dao.ShelfDao;
import records.ChapterRecordCache;

/**
 * Runs database work off the main thread, and gives the stores that work uses.
 */
public final class BackgroundExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private BackgroundExecutor() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * Queues a result that writes to the database behind the work already queued.
     */
    public static void post(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static NdlInfoDao getNdlInfoDao() {
        return new NdlInfoDaoImpl();
    }

    public static ShelfDao getShelfDao() {
        return ShelfDao.getInstance();
    }

    public static RecordDao getRecordDao() {
        return new RecordDao();
    }

    /**
     * The reading records of the books, as the reader keeps them (ChapterRecordCache).
     */
    public static final class RecordDao {
        /**
         * How many chapters of the book have a reading record.
         */
        public int count(String bookId) {
            ChapterRecordCache.BookRecords records = ChapterRecordCache.find(bookId);
            return records == null ? 0 : records.size();
        }
    }
}
