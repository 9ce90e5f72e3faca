package background;

import com.tormelin.net.utils.ExecutorHolder;

import java.util.Calendar;

import bookmark.BookmarkStoreHolder;
import dao.BookDao;

/**
 * Runs the reader's background work on the app's shared executor, with the store of what was read.
 */
public final class BackgroundExecutor {
    private BackgroundExecutor() {
    }

    public static void execute(Runnable task) {
        ExecutorHolder.getExecutor().execute(task);
    }

    /**
     * The books' reading records.
     */
    public static BookmarkStoreHolder getRecordStore() {
        return BookmarkStoreHolder.getInstance();
    }

    public static ReadRecordStore getReadRecordStore() {
        return new ReadRecordStore();
    }

    /**
     * What the user read, from the saved reading progress.
     */
    public static final class ReadRecordStore {
        /**
         * How many chapters (or files) were read today.
         */
        public int getReadCountPerDay() {
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            return new BookDao().countReadSince(today.getTimeInMillis());
        }
    }
}
