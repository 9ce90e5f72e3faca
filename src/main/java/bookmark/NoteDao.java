package bookmark;

import android.content.ContentValues;
import android.database.Cursor;

import com.tormelin.favorite.data.BookNoteBean;
import com.tormelin.favorite.data.BookNoteData;
import com.tormelin.favorite.data.HistoryData;

import java.util.ArrayList;
import java.util.List;

import app.data.dao.HistoryDao;
import app.data.dao.HistoryDaoImpl;
import entity.ChapterRecord;
import notes.NoteRecord;
import strings.StringUtils;

/**
 * The reading notes (T_Note) and the reading history (T_History) of RecordDatabase. Hidden
 * history rows (deleteFlag 1) are left out of every lookup.
 */
public class NoteDao {

    /** The book's latest history entry, or null where it has none. */
    public HistoryData getHistory(String bookId) {
        ChapterRecord record = findRecord(bookId, -1);
        if (record == null) {
            return null;
        }
        HistoryData history = new HistoryData();
        history.coverUrl = record.coverUrl;
        return history;
    }

    private final HistoryDao historyDao = new HistoryDaoImpl();

    /** The book's latest visible history row of the type (any type where type is negative), or null. */
    public ChapterRecord findRecord(String bookId, int type) {
        if (StringUtils.isEmpty(bookId)) {
            return null;
        }
        List<ChapterRecord> records = type < 0 ? historyDao.findActiveByBookId(bookId)
                : historyDao.findByBookIdAndType(bookId, type);
        return records.isEmpty() ? null : records.get(0);
    }

    /** Sets the cover of every history row of the book; the number of rows changed. */
    public int updateCoverUrl(String coverUrl, String bookId) {
        return historyDao.updateCoverUrl(coverUrl, bookId);
    }

    /** Keeps a new note (the note pop-up's save); its row id. */
    public long insert(BookNoteData note) {
        ContentValues values = new ContentValues();
        values.put("BookPath", note.bookName);
        values.put("BookID", note.bookID);
        values.put("ChapterPath", note.chapterURL);
        values.put("ChapterIndex", note.chapterIndex);
        values.put("ChapterName", note.chapterName);
        values.put("NoteBeginLocation", note.noteBeginLocation);
        values.put("NoteEndLocation", note.noteEndLocation);
        values.put("Color", note.color);
        values.put("NoteContent", note.noteContent);
        return RecordDatabase.db().insert(RecordDatabase.T_NOTE, null, values);
    }

    /** Stores a kept note's new colour and text. */
    public void update(BookNoteBean note) {
        ContentValues values = new ContentValues();
        values.put("Color", note.getColor());
        values.put("NoteContent", note.getNoteContent());
        RecordDatabase.db().update(RecordDatabase.T_NOTE, values, "_id = ?", new String[]{String.valueOf(note.getId())});
    }

    public void delete(long noteId) {
        RecordDatabase.db().delete(RecordDatabase.T_NOTE, "_id = ?", new String[]{String.valueOf(noteId)});
    }

    /** The note stored under the id, or null. */
    public NoteRecord find(long noteId) {
        Cursor c = RecordDatabase.db().query(RecordDatabase.T_NOTE, null, "_id = ?",
                new String[]{String.valueOf(noteId)}, null, null, null);
        try {
            return c.moveToFirst() ? toRecord(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The notes of one chapter, in order of place: an online book's by book id and chapter index,
     * a local book's by its path and chapter name.
     */
    public List<NoteRecord> query(String bookPath, String bookId, String chapterPath, int chapterIndex, String chapterName) {
        String where;
        String[] args;
        if (StringUtils.isEmpty(bookId)) {
            where = "BookPath = ? AND ChapterName = ?";
            args = new String[]{bookPath == null ? "" : bookPath, chapterName == null ? "" : chapterName};
        } else {
            where = "BookID = ? AND ChapterIndex = ?";
            args = new String[]{bookId, String.valueOf(chapterIndex)};
        }
        List<NoteRecord> notes = new ArrayList<>();
        Cursor c = RecordDatabase.db().query(RecordDatabase.T_NOTE, null, where, args, null, null, "NoteBeginLocation ASC");
        try {
            while (c.moveToNext()) {
                notes.add(toRecord(c));
            }
        } finally {
            c.close();
        }
        return notes;
    }

    private static NoteRecord toRecord(Cursor c) {
        return new NoteRecord(c.getLong(c.getColumnIndexOrThrow("_id")),
                c.getLong(c.getColumnIndexOrThrow("NoteBeginLocation")),
                c.getLong(c.getColumnIndexOrThrow("NoteEndLocation")),
                c.getInt(c.getColumnIndexOrThrow("Color")),
                c.getString(c.getColumnIndexOrThrow("NoteContent")));
    }
}
