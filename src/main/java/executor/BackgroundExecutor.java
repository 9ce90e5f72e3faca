package executor;

import com.tormelin.net.utils.ExecutorHolder;

import dao.BookDao;
import database.DatabaseHelper;

/**
 * Runs the reader's background work (saves, restores, loads) on the app's shared executor, with
 * the stores that work writes to.
 */
public final class BackgroundExecutor {
    private BackgroundExecutor() {
    }

    public static void execute(Runnable task) {
        ExecutorHolder.getExecutor().execute(task);
    }

    public static BookDao getReadProgressDao() {
        return new BookDao();
    }

    public static DatabaseHelper.SubscribeDao getSubscribeDao() {
        return DatabaseHelper.getSubscribeDao();
    }
}
