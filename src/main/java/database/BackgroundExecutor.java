package database;

import java.util.List;

import app.data.dao.HistoryDao;
import app.data.dao.HistoryDaoImpl;
import app.data.dao.ShelfDao;
import com.tormelin.bookshelf.BookShelfItem;

/**
 * The records' database work, on the one database thread of dbaccess.BackgroundExecutor, and the
 * stores it hands out: the watch and reading history (HistoryDao) and the shelf's reading records
 * (RecordDao).
 */
public final class BackgroundExecutor {
    private static final HistoryDao HISTORY_DAO = new HistoryDaoImpl();
    private static final RecordDao RECORD_DAO = new RecordDao();

    private BackgroundExecutor() {
    }

    public static void execute(Runnable task) {
        dbaccess.BackgroundExecutor.execute(task);
    }

    public static HistoryDao historyDao() {
        return HISTORY_DAO;
    }

    public static RecordDao recordDao() {
        return RECORD_DAO;
    }

    /**
     * The shelf's record of where each book was left: when it was read last and at which chapter.
     */
    public static final class RecordDao {
        /**
         * Moves the book's shelf entries to the chapter read at readTime; the chapter's name is
         * kept by the history, the shelf has no place for it. The number of entries changed.
         */
        public int updateRecord(long readTime, int chapterIndex, String chapterName, String bookId) {
            List<BookShelfItem> items = ShelfDao.getInstance().getByBookId(bookId);
            for (BookShelfItem item : items) {
                item.readTime = readTime;
                item.lastReadChapterIndex = chapterIndex;
                ShelfDao.getInstance().update(item);
            }
            return items.size();
        }
    }
}
