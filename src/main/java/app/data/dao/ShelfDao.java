/*
 * Stores the shelf's books and folder entries in the book_shelf table of shelf.db through a
 * private SQLiteOpenHelper. One shared instance is handed out, while the static helper is rebuilt
 * whenever the application context changes, so every call gets its database through db(). Items
 * are written through values without _id and read back through query, which fills every field and
 * sorts by read_time and then by _id, both descending. update and delete match on the item's _id,
 * so they reach only items that were inserted or read back.
 */
package app.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookShelfItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The books and folders of the shelf, in the database "shelf.db". A book is found by its book id
 * or, for a local file, by its path; a folder's entries by their class path. Newest read first.
 */
public class ShelfDao {
    public static final String DB_NAME = "shelf.db";
    public static final String TABLE = "book_shelf";
    /**
     * Items with equal read_time, such as never-read ones at 0, fall back to the newest _id first.
     */
    private static final String ORDER = "read_time DESC, _id DESC";
    /**
     * Shared by all callers; db() replaces it when the application context changes.
     */
    private static Helper helper;
    private static ShelfDao instance;

    public static synchronized ShelfDao getInstance() {
        if (instance == null) {
            instance = new ShelfDao();
        }
        return instance;
    }

    private static synchronized SQLiteDatabase db() {
        // Compares context references. A new context gets a new helper, and the old helper is not
        // closed.
        if (helper == null || helper.context != ApplicationInit.appContext) {
            helper = new Helper(ApplicationInit.appContext);
        }
        return helper.getWritableDatabase();
    }

    public long insert(BookShelfItem item) {
        // insert returns -1 on failure, and that value is then stored in the item.
        item._id = db().insert(TABLE, null, values(item));
        return item._id;
    }

    public void update(BookShelfItem item) {
        // Rewrites every column except _id from the item's fields.
        db().update(TABLE, values(item), "_id = ?", new String[]{String.valueOf(item._id)});
    }

    public void delete(BookShelfItem item) {
        db().delete(TABLE, "_id = ?", new String[]{String.valueOf(item._id)});
    }

    public List<BookShelfItem> getByBookId(String bookId) {
        // A null id is queried as the empty string, so it matches rows whose book_id is empty but
        // not rows where it is NULL.
        return query("book_id = ?", new String[]{bookId == null ? "" : bookId});
    }

    public BookShelfItem getByPath(String path) {
        // When several rows share the path, this returns the first in ORDER, the one read most
        // recently.
        List<BookShelfItem> list = query("absolute_path = ?", new String[]{path == null ? "" : path});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The entries shown in one folder of the shelf.
     */
    public List<BookShelfItem> getByClass(String bookClass) {
        return query("book_class = ?", new String[]{bookClass == null ? "" : bookClass});
    }

    /**
     * The entry read last, or null when none was read yet.
     */
    public BookShelfItem getLastRead() {
        // read_time > 0 leaves out entries never read, and ORDER puts the latest-read entry first.
        List<BookShelfItem> list = query("read_time > 0", null);
        return list.isEmpty() ? null : list.get(0);
    }

    private List<BookShelfItem> query(String where, String[] args) {
        ArrayList<BookShelfItem> list = new ArrayList<>();
        // Passing null columns selects every column.
        Cursor cursor = db().query(TABLE, null, where, args, null, null, ORDER);
        try {
            while (cursor.moveToNext()) {
                BookShelfItem item = new BookShelfItem();
                // getColumnIndexOrThrow throws if a column is missing, so the table must have
                // every column that onCreate makes.
                item._id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                item.bookId = cursor.getString(cursor.getColumnIndexOrThrow("book_id"));
                item.fileName = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
                item.absolutePath = cursor.getString(cursor.getColumnIndexOrThrow("absolute_path"));
                item.bookClass = cursor.getString(cursor.getColumnIndexOrThrow("book_class"));
                item.resType = cursor.getInt(cursor.getColumnIndexOrThrow("res_type"));
                item.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("create_time"));
                item.updateTime = cursor.getLong(cursor.getColumnIndexOrThrow("update_time"));
                item.readTime = cursor.getLong(cursor.getColumnIndexOrThrow("read_time"));
                item.flag = cursor.getInt(cursor.getColumnIndexOrThrow("flag"));
                item.lastReadChapterIndex = cursor.getInt(cursor.getColumnIndexOrThrow("last_read_chapter"));
                item.chapterNum = cursor.getInt(cursor.getColumnIndexOrThrow("chapter_num"));
                item.imgUrl = cursor.getString(cursor.getColumnIndexOrThrow("img_url"));
                item.bookCover = cursor.getString(cursor.getColumnIndexOrThrow("book_cover"));
                item.introduction = cursor.getString(cursor.getColumnIndexOrThrow("introduction"));
                item.supportDes = cursor.getString(cursor.getColumnIndexOrThrow("support_des"));
                item.cornerMark = cursor.getString(cursor.getColumnIndexOrThrow("corner_mark"));
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static ContentValues values(BookShelfItem item) {
        ContentValues v = new ContentValues();
        v.put("book_id", item.bookId);
        v.put("file_name", item.fileName);
        v.put("absolute_path", item.absolutePath);
        v.put("book_class", item.bookClass);
        v.put("res_type", item.resType);
        v.put("create_time", item.createTime);
        v.put("update_time", item.updateTime);
        v.put("read_time", item.readTime);
        v.put("flag", item.flag);
        v.put("last_read_chapter", item.lastReadChapterIndex);
        v.put("chapter_num", item.chapterNum);
        v.put("img_url", item.imgUrl);
        v.put("book_cover", item.bookCover);
        v.put("introduction", item.introduction);
        v.put("support_des", item.supportDes);
        v.put("corner_mark", item.cornerMark);
        return v;
    }

    private static final class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            // The schema is version 1 and is only ever built by onCreate; onUpgrade does nothing.
            super(context, DB_NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps ids from being reused, so ordering by _id DESC also puts later
            // inserts first.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id TEXT,"
                    + " file_name TEXT, absolute_path TEXT, book_class TEXT, res_type INTEGER,"
                    + " create_time INTEGER, update_time INTEGER, read_time INTEGER, flag INTEGER,"
                    + " last_read_chapter INTEGER, chapter_num INTEGER, img_url TEXT, book_cover TEXT,"
                    + " introduction TEXT, support_des TEXT, corner_mark TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
