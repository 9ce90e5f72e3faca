package bookmark;

import com.tormelin.bookshelf.BookShelfItem;

import java.util.ArrayList;
import java.util.List;

import app.data.dao.ShelfDao;
import record.ChapterRecord;

/**
 * The reading records of the books, as the shelf keeps them: for each entry of a book that was
 * read, the chapter it was left at, the latest first. It also holds the reader's mark stores,
 * made once: bookmarks (BookmarkStore) and notes with the reading history (NoteDao), both in
 * RecordDatabase.
 */
public final class BookmarkStoreHolder {
    private static final BookmarkStoreHolder INSTANCE = new BookmarkStoreHolder();
    private static BookmarkStore store;
    private static NoteDao noteDao;

    private BookmarkStoreHolder() {
    }

    public static BookmarkStoreHolder getInstance() {
        return INSTANCE;
    }

    public List<ChapterRecord> queryRecords(String bookId) {
        List<ChapterRecord> records = new ArrayList<>();
        for (BookShelfItem item : ShelfDao.getInstance().getByBookId(bookId)) {
            if (item.lastReadChapterIndex >= 0) {
                ChapterRecord record = new ChapterRecord();
                record.bookId = item.bookId;
                record.chapterIndex = item.lastReadChapterIndex;
                records.add(record);
            }
        }
        return records;
    }

    /**
     * The book's record at position (0 the latest), or null when it has none there.
     */
    public ChapterRecord findRecord(String bookId, int position) {
        List<ChapterRecord> records = queryRecords(bookId);
        return position >= 0 && position < records.size() ? records.get(position) : null;
    }

    /**
     * 1 when the book has a reading record (it was read before), else 0. The records of a book
     * hold no encoding of their own, so the encoding given does not change the answer.
     */
    public int getBookmarkState(String bookId, String encoding) {
        return queryRecords(bookId).isEmpty() ? 0 : 1;
    }

    public static synchronized BookmarkStore getStore() {
        if (store == null) {
            store = new BookmarkStore();
        }
        return store;
    }

    public static BookmarkStore getBookmarkStore() {
        return getStore();
    }

    public static synchronized NoteDao getNoteDao() {
        if (noteDao == null) {
            noteDao = new NoteDao();
        }
        return noteDao;
    }

    /** Closes the records' database when the app exits. */
    public static synchronized void release() {
        RecordDatabase.release();
    }
}
