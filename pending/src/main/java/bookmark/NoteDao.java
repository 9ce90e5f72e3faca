package bookmark;

import android.database.Cursor;
import android.content.ContentValues;

import com.tormelin.favorite.data.HistoryData;

import java.util.ArrayList;
import java.util.List;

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

    /** The book's latest history row of the type (any type where type is negative), or null. */
    public ChapterRecord findRecord(String bookId, int type) {
        if (StringUtils.isEmpty(bookId)) {
            return null;
        }
        String where = "deleteFlag = 0 AND BookID = ?" + (type < 0 ? "" : " AND type = ?");
        String[] args = type < 0 ? new String[]{bookId} : new String[]{bookId, String.valueOf(type)};
        Cursor c = RecordDatabase.db().query(RecordDatabase.T_HISTORY, null, where, args, null, null,
                "LastReadTime DESC", "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ChapterRecord r = new ChapterRecord();
            r._id = c.getLong(c.getColumnIndexOrThrow("_id"));
            r.filePath = c.getString(c.getColumnIndexOrThrow("AbsoluteFileName"));
            r.bookID = c.getString(c.getColumnIndexOrThrow("BookID"));
            r.chapterId = c.getString(c.getColumnIndexOrThrow("chapterId"));
            r.chapterName = c.getString(c.getColumnIndexOrThrow("ChapterName"));
            r.chapterIndex = c.getInt(c.getColumnIndexOrThrow("ChapterIndex"));
            r.markExcursion = c.getLong(c.getColumnIndexOrThrow("MarkExcursion"));
            r.sectOffset = c.getInt(c.getColumnIndexOrThrow("SectOffset"));
            r.offset = c.getInt(c.getColumnIndexOrThrow("Offset"));
            r.percentum = c.getInt(c.getColumnIndexOrThrow("percentum"));
            r.summary = c.getString(c.getColumnIndexOrThrow("Summary"));
            r.markPlace = c.getString(c.getColumnIndexOrThrow("MarkPlace"));
            r.time = c.getLong(c.getColumnIndexOrThrow("ReadTime"));
            r.lastReadTime = c.getString(c.getColumnIndexOrThrow("LastReadTime"));
            r.type = c.getInt(c.getColumnIndexOrThrow("type"));
            r.newUpdate = c.getInt(c.getColumnIndexOrThrow("NewUpDate"));
            r.coverUrl = c.getString(c.getColumnIndexOrThrow("coverUrl"));
            r.extraFlag = c.getInt(c.getColumnIndexOrThrow("extra_flag"));
            r.realVoicePlayTime = c.getInt(c.getColumnIndexOrThrow("real_voice_play_time"));
            return r;
        } finally {
            c.close();
        }
    }

    /** Sets the cover of every history row of the book; the number of rows changed. */
    public int updateCoverUrl(String coverUrl, String bookId) {
        ContentValues values = new ContentValues();
        values.put("coverUrl", coverUrl);
        return RecordDatabase.db().update(RecordDatabase.T_HISTORY, values, "BookID = ?", new String[]{bookId});
    }

    public void delete(long noteId) {
        RecordDatabase.db().delete(RecordDatabase.T_NOTE, "_id = ?", new String[]{String.valueOf(noteId)});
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
                notes.add(new NoteRecord(c.getLong(c.getColumnIndexOrThrow("_id")),
                        c.getLong(c.getColumnIndexOrThrow("NoteBeginLocation")),
                        c.getLong(c.getColumnIndexOrThrow("NoteEndLocation")),
                        c.getInt(c.getColumnIndexOrThrow("Color")),
                        c.getString(c.getColumnIndexOrThrow("NoteContent"))));
            }
        } finally {
            c.close();
        }
        return notes;
    }
}
