package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dao.BookDao;
import database.DatabaseHelper;

/**
 * Runs the reader's background work (saves, restores, loads) on a small pool, with the stores that
 * work writes to.
 */
public final class BackgroundExecutor {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private BackgroundExecutor() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static BookDao getReadProgressDao() {
        return new BookDao();
    }

    public static DatabaseHelper.SubscribeDao getSubscribeDao() {
        return DatabaseHelper.getSubscribeDao();
    }
}
