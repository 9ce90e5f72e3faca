/*
 * Builds where clauses with ? arguments for T_Bookmark and runs them on RecordDatabase.db().
 * addMark inserts rows, the two exist checks count rows, and queryBookmarks and removeBookmark
 * share pageWhere, so a page's marks are found and deleted by the same rule. Local books are
 * stored with an empty BookID, which is how every clause tells them from online books. Each cursor
 * is closed in a finally block.
 */
package bookmark;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.favorite.data.BookMarkData;

import java.util.ArrayList;
import java.util.List;

import entity.BookmarkItem;
import strings.StringUtils;

/**
 * The bookmarks (T_Bookmark of RecordDatabase). An online book's marks are found by its book id
 * and chapter index, a local book's by its chapter index and name. A mark lies on a page when its
 * location is from the page's start up to (not including) its end.
 */
public class BookmarkStore {

    /**
     * Returns true when insert gives a row id; SQLiteDatabase.insert returns -1 on failure.
     */
    public boolean addMark(BookMarkData mark) {
        ContentValues values = new ContentValues();
        // A null book id is stored as "", the value that local-book lookups match.
        values.put("BookID", mark.getBookID() == null ? "" : mark.getBookID());
        values.put("BookName", mark.getBookName());
        values.put("ChapterName", mark.getChapterName());
        values.put("ChapterIndex", mark.getChapterIndex());
        values.put("ChapterURL", mark.getChapterURL());
        values.put("MarkExcursion", mark.getMarkExcursion());
        values.put("SectOffset", mark.getSectOffset());
        values.put("Offset", mark.getOffset());
        values.put("Percentum", mark.getPercentum());
        values.put("Summary", mark.getSummary());
        values.put("Time", mark.getTime());
        values.put("Type", mark.getType());
        values.put("NewUpdate", mark.getNewUpdate());
        return RecordDatabase.db().insert(RecordDatabase.T_BOOKMARK, null, values) != -1;
    }

    /** A local book's mark at this place of the chapter; a bookName, where given, narrows it to that book. */
    public boolean isLocalMarkExist(String bookName, String summary, int chapterIndex, String chapterName,
                                    long markExcursion, int sectOffset, int offset) {
        // A local mark is matched by chapter index, chapter name, MarkExcursion and SectOffset,
        // and by BookName only when one is given.
        StringBuilder where = new StringBuilder("BookID = '' AND ChapterIndex = ? AND ChapterName = ? AND MarkExcursion = ? AND SectOffset = ?");
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(chapterIndex));
        // A null chapter name is bound as "", because the arguments are strings.
        args.add(chapterName == null ? "" : chapterName);
        args.add(String.valueOf(markExcursion));
        args.add(String.valueOf(sectOffset));
        // Without a book name, a mark at the same place in any local book with this chapter index
        // and name counts.
        if (bookName != null) {
            where.append(" AND BookName = ?");
            args.add(bookName);
        }
        // The arguments were added in the same order as the placeholders, which is the order the
        // binding needs.
        return count(where.toString(), args.toArray(new String[0])) > 0;
    }

    public boolean isOnlineMarkExist(String bookId, int chapterIndex, String summary, long markExcursion,
                                     int sectOffset, int offset) {
        // An online mark is matched by book id, chapter index, MarkExcursion and SectOffset; the
        // chapter name is not compared.
        return count("BookID = ? AND ChapterIndex = ? AND MarkExcursion = ? AND SectOffset = ?",
                new String[]{bookId, String.valueOf(chapterIndex), String.valueOf(markExcursion),
                        String.valueOf(sectOffset)}) > 0;
    }

    /** The marks of the chapter that lie on the page from startLocation to endLocation. */
    public List<BookmarkItem> queryBookmarks(String filePath, String bookId, int chapterIndex, String chapterId,
                                             String chapterName, long startLocation, int startOffset,
                                             long endLocation, int endOffset, int startPercent, int endPercent) {
        List<String> args = new ArrayList<>();
        // pageWhere adds to args in the same order as it writes the placeholders.
        String where = pageWhere(bookId, chapterIndex, chapterName, startLocation, endLocation, args);
        List<BookmarkItem> items = new ArrayList<>();
        Cursor cursor = RecordDatabase.db().query(RecordDatabase.T_BOOKMARK, null, where,
                args.toArray(new String[0]), null, null, "MarkExcursion ASC");
        try {
            while (cursor.moveToNext()) {
                items.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** Deletes the marks that queryBookmarks finds; true where one was deleted. */
    public boolean removeBookmark(String filePath, String bookId, int chapterIndex, String chapterId,
                                  String chapterName, long startLocation, int startOffset,
                                  long endLocation, int endOffset, int startPercent, int endPercent) {
        List<String> args = new ArrayList<>();
        String where = pageWhere(bookId, chapterIndex, chapterName, startLocation, endLocation, args);
        // delete returns the number of rows removed; any count above zero gives true.
        return RecordDatabase.db().delete(RecordDatabase.T_BOOKMARK, where, args.toArray(new String[0])) > 0;
    }

    private static String pageWhere(String bookId, int chapterIndex, String chapterName, long startLocation,
                                    long endLocation, List<String> args) {
        StringBuilder where = new StringBuilder();
        // An empty book id means a local book: the clause matches an empty BookID and the chapter
        // name instead of an id.
        if (StringUtils.isEmpty(bookId)) {
            where.append("BookID = '' AND ChapterName = ?");
            args.add(chapterName == null ? "" : chapterName);
        } else {
            where.append("BookID = ?");
            args.add(bookId);
        }
        where.append(" AND ChapterIndex = ?");
        args.add(String.valueOf(chapterIndex));
        // The page is a half-open range. With start 1200 and end 1800, marks from 1200 to 1799
        // match, and a mark at 1800 belongs to the next page. When end is not past start, only a
        // mark at exactly 1200 matches.
        if (endLocation > startLocation) {
            where.append(" AND MarkExcursion >= ? AND MarkExcursion < ?");
            args.add(String.valueOf(startLocation));
            args.add(String.valueOf(endLocation));
        } else {
            where.append(" AND MarkExcursion = ?");
            args.add(String.valueOf(startLocation));
        }
        return where.toString();
    }

    private static long count(String where, String[] args) {
        SQLiteDatabase db = RecordDatabase.db();
        // count(*) returns one row; if moveToFirst finds none, the count is 0.
        Cursor cursor = db.query(RecordDatabase.T_BOOKMARK, new String[]{"count(*)"}, where, args, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads columns by name with getColumnIndexOrThrow, so a missing column throws
     * IllegalArgumentException rather than returning a wrong value.
     */
    private static BookmarkItem read(Cursor c) {
        BookmarkItem item = new BookmarkItem();
        item.id = c.getLong(c.getColumnIndexOrThrow("_id"));
        item.bookId = c.getString(c.getColumnIndexOrThrow("BookID"));
        item.bookName = c.getString(c.getColumnIndexOrThrow("BookName"));
        item.chapterName = c.getString(c.getColumnIndexOrThrow("ChapterName"));
        item.chapterIndex = c.getInt(c.getColumnIndexOrThrow("ChapterIndex"));
        item.chapterUrl = c.getString(c.getColumnIndexOrThrow("ChapterURL"));
        item.markExcursion = c.getLong(c.getColumnIndexOrThrow("MarkExcursion"));
        item.sectOffset = c.getInt(c.getColumnIndexOrThrow("SectOffset"));
        item.offset = c.getInt(c.getColumnIndexOrThrow("Offset"));
        item.percentum = c.getInt(c.getColumnIndexOrThrow("Percentum"));
        item.summary = c.getString(c.getColumnIndexOrThrow("Summary"));
        item.time = c.getLong(c.getColumnIndexOrThrow("Time"));
        item.type = c.getInt(c.getColumnIndexOrThrow("Type"));
        return item;
    }
}
