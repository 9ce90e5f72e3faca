package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import database.DatabaseHelper;

/**
 * Where the user stopped reading: a book with an id is kept by its chapter's id, a file without
 * one (or an EPUB) by its path.
 */
public class BookDao {
    public void saveReadProgress(long time, int chapterIndex, String chapterName, String chapterId) {
        save(chapterId, false, time, chapterIndex, chapterName);
    }

    public void saveReadProgressByPath(long time, int chapterIndex, String chapterName, String filePath) {
        save(filePath, true, time, chapterIndex, chapterName);
    }

    private void save(String key, boolean byPath, long time, int chapterIndex, String chapterName) {
        if (key == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("progress_key", key);
        values.put("by_path", byPath ? 1 : 0);
        values.put("time", time);
        values.put("chapter_index", chapterIndex);
        values.put("chapter_name", chapterName);
        DatabaseHelper.db().insertWithOnConflict(DatabaseHelper.T_READ_PROGRESS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * How many chapters (or files) were read since the given time.
     */
    public int countReadSince(long since) {
        Cursor cursor = DatabaseHelper.db().rawQuery("SELECT COUNT(*) FROM " + DatabaseHelper.T_READ_PROGRESS + " WHERE time >= ?", new String[]{String.valueOf(since)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
