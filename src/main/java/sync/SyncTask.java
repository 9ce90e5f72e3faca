package sync;

import com.tormelin.favorite.ExecutorHolderFavorite;

import java.util.concurrent.atomic.AtomicBoolean;

import task.TaskManager;

/**
 * What the home screen brings up to date once per run at its start: the reading history that the
 * favourites page shows and the daily sign-in reminder.
 */
public final class SyncTask {
    private static final AtomicBoolean STARTED = new AtomicBoolean();

    private SyncTask() {
    }

    public static void start() {
        if (!STARTED.compareAndSet(false, true)) {
            return;
        }
        ExecutorHolderFavorite.getInstance().sync();
        TaskManager.check();
    }
}
