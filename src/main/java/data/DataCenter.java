package data;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.data.dao.HistoryDao;
import app.data.dao.HistoryDaoImpl;
import app.data.dao.ShelfDao;

/**
 * Where the reader reaches the app's stores: the shelf store, the reading history, and one
 * background thread for the work on them.
 */
public final class DataCenter {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    private DataCenter() {
    }

    public static ShelfDao getShelfDao() {
        return ShelfDao.getInstance();
    }

    public static HistoryDao getHistoryDao() {
        return new HistoryDaoImpl();
    }

    public static void runInBackground(Runnable task) {
        BACKGROUND.execute(task);
    }
}
