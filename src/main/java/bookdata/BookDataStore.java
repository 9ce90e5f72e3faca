/*
 * A single instance that saves a book's night mode through the book settings DAO; the static
 * execute hands tasks to DatabaseHelper.runAsync.
 */
package bookdata;

import database.DatabaseHelper;

/**
 * Saves a book's own settings, in the background.
 */
public final class BookDataStore {
    private static final BookDataStore INSTANCE = new BookDataStore();

    private BookDataStore() {
    }

    public static BookDataStore getInstance() {
        return INSTANCE;
    }

    public static void execute(Runnable task) {
        DatabaseHelper.runAsync(task);
    }

    public void saveNightMode(boolean nightMode, String bookId) {
        // A null or empty book id saves nothing. The save itself runs on the caller's thread
        // unless it is wrapped in execute.
        if (bookId != null && !bookId.isEmpty()) {
            DatabaseHelper.getBookSettingDao().saveNightMode(bookId, nightMode);
        }
    }
}
