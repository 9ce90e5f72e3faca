/*
 * Opens reader.db through a single static helper and hands out small DAO objects that call db()
 * for every query, so they hold no state. On first creation it makes four tables: book settings
 * and subscriptions keyed by book id, chapter cache rows with their own counter, and reading
 * progress keyed by progress_key. runAsync queues work on one thread, so tasks run one at a time
 * in the order they were given.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormelin.ApplicationInit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import bookrecord.BookSettingRecord;

/**
 * The reader's own records on this device, in "reader.db": each book's settings, the chapters kept
 * for free reading, the reading progress and the subscriptions. Its work runs on one background
 * thread (runAsync).
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "reader.db";
    public static final String T_BOOK_SETTING = "book_setting";
    public static final String T_CHAPTER_CACHE = "chapter_cache";
    public static final String T_READ_PROGRESS = "read_progress";
    public static final String T_SUBSCRIBE = "subscribe";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Built lazily inside db() and guarded by db()'s lock.
     */
    private static DatabaseHelper helper;

    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * The helper is rebuilt when ApplicationInit's context is no longer the same reference it was
     * built with. Each call returns getWritableDatabase from the current helper.
     */
    public static synchronized SQLiteDatabase db() {
        if (helper == null || helper.context != ApplicationInit.appContext) {
            helper = new DatabaseHelper(ApplicationInit.appContext);
        }
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + T_BOOK_SETTING + " (book_id TEXT PRIMARY KEY, enabled INTEGER NOT NULL DEFAULT 0, night_mode INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE " + T_CHAPTER_CACHE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id TEXT, chapter_index INTEGER, file_path TEXT)");
        db.execSQL("CREATE TABLE " + T_READ_PROGRESS + " (progress_key TEXT PRIMARY KEY, by_path INTEGER, time INTEGER, chapter_index INTEGER, chapter_name TEXT)");
        db.execSQL("CREATE TABLE " + T_SUBSCRIBE + " (book_id TEXT PRIMARY KEY, subscribed INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void runAsync(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static ChapterCacheDao getChapterCacheDao() {
        return new ChapterCacheDao();
    }

    public static BookSettingDao getBookSettingDao() {
        return new BookSettingDao();
    }

    public static SubscribeDao getSubscribeDao() {
        return new SubscribeDao();
    }

    /**
     * The chapters kept for a book read for free.
     */
    public static final class ChapterCacheDao {
        public int clear(String bookId) {
            // Deletes every cached chapter row of the book and returns how many were removed, 0
            // when there were none.
            return db().delete(T_CHAPTER_CACHE, "book_id = ?", new String[]{bookId});
        }
    }

    /**
     * Each book's own settings.
     */
    public static final class BookSettingDao {
        /**
         * Returns null when the book has no settings row. Each flag is stored as an integer and
         * reads as true when nonzero.
         */
        public BookSettingRecord get(String bookId) {
            Cursor cursor = db().query(T_BOOK_SETTING, null, "book_id = ?", new String[]{bookId}, null, null, null);
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                BookSettingRecord record = new BookSettingRecord();
                record.bookId = bookId;
                record.enabled = cursor.getInt(cursor.getColumnIndexOrThrow("enabled")) != 0;
                record.nightMode = cursor.getInt(cursor.getColumnIndexOrThrow("night_mode")) != 0;
                return record;
            } finally {
                cursor.close();
            }
        }

        public void saveNightMode(String bookId, boolean nightMode) {
            ContentValues values = new ContentValues();
            values.put("night_mode", nightMode ? 1 : 0);
            // Updates first and inserts only when no row matched. The inserted row takes the
            // table's default of 0 for enabled.
            if (db().update(T_BOOK_SETTING, values, "book_id = ?", new String[]{bookId}) == 0) {
                values.put("book_id", bookId);
                db().insert(T_BOOK_SETTING, null, values);
            }
        }
    }

    /**
     * Whether the user follows a book's updates.
     */
    public static final class SubscribeDao {
        public void updateSubscribeStatus(boolean subscribed, String bookId) {
            ContentValues values = new ContentValues();
            values.put("book_id", bookId);
            values.put("subscribed", subscribed ? 1 : 0);
            // book_id is the primary key, so REPLACE swaps an existing row for the new one instead
            // of failing.
            db().insertWithOnConflict(T_SUBSCRIBE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
