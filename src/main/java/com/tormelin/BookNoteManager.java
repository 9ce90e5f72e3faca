/*
 * Keeps shared note state for the reader and moves note and history data to and from storage.
 * Notes are deleted and read through the note DAO, and each record is copied into a BookNoteBean.
 * addHistory writes the reading position straight to the history table, updating the book's row or
 * inserting one. The selected note and its chapter are static fields owned by one screen: resetFor
 * ties them to an activity by its hash code and clears them, and clearIfCurrent clears them only
 * for that same activity.
 */
package com.tormelin;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import androidx.annotation.WorkerThread;

import com.tormelin.bookread.text.TextOpenInfo;
import com.tormelin.bookread.text.ViewerActivity;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.favorite.data.BookNoteBean;

import strings.StringUtils;
import notes.NoteRecord;
import bookmark.BookmarkStoreHolder;
import bookmark.RecordDatabase;
import bookmark.NoteDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.List;

/**
 * 管理阅读笔记的状态
 */
public class BookNoteManager {

    /**
     * Hash code of the activity last passed to resetFor; it stays 0 until the first call.
     */
    public static int noteActivityHash = 0;

    public static int[] noteColors =
            {Color.rgb(246, 45, 43), Color.rgb(234, 224, 55),
                    Color.rgb(43, 243, 246), Color.rgb(68, 234, 55),
                    Color.rgb(119, 55, 234)};

    /**
     * Index-matched with noteColors: entry i here names the same RGB values as entry i there.
     */
    public static String[] noteColorNames =
            {"RGB(246,45,43)", "RGB(234,224,55)",
                    "RGB(43,243,246)", "RGB(68,234,55)",
                    "RGB(119,55,234)"};

    @WorkerThread
    public static void deleteNote(BookNoteBean note) {
        NoteDao noteDao = BookmarkStoreHolder.getNoteDao();
        try {
            // Any exception is caught and not passed on, so the method returns normally whether or
            // not the row was removed.
            noteDao.delete(note.getId());
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static List<BookNoteBean> loadNotesFor(BookChapterInfo startBook, TextOpenInfo textOpenInfo) {
        // Example: a book with an empty bookId is looked up by textOpenInfo.bookPath, and a book
        // with an id by the chapter's filePath.
        String path = StringUtils.isEmpty(startBook.bookId) ? textOpenInfo.bookPath : startBook.filePath;
        return queryNotes(path, startBook.bookId, startBook.chapterUrl, startBook.chapterIndex, startBook.chapterName);

    }

    /**
     * 查询一章的所有笔记
     */
    public static List<BookNoteBean> queryNotes(String bookUrl, String bookId, String chapterPath, int chapterIndex, String chapterName) {

        NoteDao noteDao = BookmarkStoreHolder.getNoteDao();
        try {
            // Returns null rather than an empty list when the DAO gives null, gives no rows, or
            // throws, so callers must check for null.
            List<NoteRecord> reads = noteDao.query(bookUrl, bookId, chapterPath, chapterIndex, chapterName);
            if (reads != null && reads.size() > 0) {
                ArrayList<BookNoteBean> mqData = new ArrayList<BookNoteBean>();
                for (int i = 0, size = reads.size(); i < size; i++) {
                    NoteRecord read = reads.get(i);
                    // Only the id, the begin and end locations, the colour and the content are
                    // carried over from each record.
                    BookNoteBean cache = new BookNoteBean();
                    cache.setId(read.getId());
                    cache.setNoteBeginLocation(read.getNoteBeginLocation());
                    cache.setNoteEndLocation(read.getNoteEndLocation());
                    cache.setColor(read.getColor());
                    cache.setNoteContent(read.getNoteContent());
                    mqData.add(cache);
                }
                return mqData;
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
        }
        return null;
    }

    public static int[] getNoteColors() {
        return noteColors;
    }


    public static BookNoteBean getCurrentNote() {
        return currentNote;
    }

    public static BookChapterInfo getCurrentBook() {
        return currentBook;
    }

    /**
     * 重置临时数据
     */
    public static void resetFor(Activity activity) {
        // Records which activity owns the current selection, so that a later clearIfCurrent from a
        // different activity leaves it alone.
        noteActivityHash = activity.hashCode();
        currentNote = null;
        currentBook = null;
    }

    public static void clearIfCurrent(Activity activity) {
        // Ownership is judged by hash code alone. An activity other than the one last given to
        // resetFor leaves the selection in place.
        if (noteActivityHash == activity.hashCode()) {
            currentNote = null;
            currentBook = null;
        }
    }


    public static void setNoteColors(int[] colors) {
        // Replaces only the colour values; noteColorNames keeps the entries it was declared with.
        noteColors = colors;
    }

    public static BookNoteBean currentNote;
    public static BookChapterInfo currentBook;

    /**
     * Makes the note the current one, in its chapter; two nulls clear it.
     */
    public static void select(BookNoteBean currentNote, BookChapterInfo currentBook) {
        setCurrent(currentNote, currentBook);
    }

    public static void setCurrent(BookNoteBean currentNote, BookChapterInfo currentBook) {
        BookNoteManager.currentNote = currentNote;
        BookNoteManager.currentBook = currentBook;
    }

    /**
     * Writes where the reader is into the reading history (T_History): the book's row (by book
     * id, or by file for a book without one) is updated, or made when the book has none. The file
     * type, title, description and source key have no column there.
     */
    @WorkerThread
    public static void addHistory(ViewerActivity.ReadPosition position, String fileType, String markPlace,
                                  String bookName, int chapterIndex, String title, String bookId,
                                  String describe, int ndType, BookChapterInfo chapterInfo,
                                  String sourceKey, int sectionId) {
        // Without a position or a chapter there is nothing to record, so nothing is written.
        if (position == null || chapterInfo == null) {
            return;
        }
        boolean byId = !StringUtils.isEmpty(bookId);
        // A book without an id is kept by its file, which its chapters come from (chapterUrl).
        String file = byId || StringUtils.isEmpty(chapterInfo.chapterUrl) ? chapterInfo.filePath : chapterInfo.chapterUrl;
        ContentValues values = new ContentValues();
        values.put("AbsoluteFileName", file);
        values.put("BookID", bookId);
        values.put("chapterId", chapterInfo.getChapterId());
        values.put("ChapterName", chapterInfo.chapterName);
        values.put("ChapterIndex", chapterIndex);
        values.put("MarkExcursion", position.offset);
        values.put("SectOffset", sectionId);
        values.put("Offset", position.index);
        // Stored as a whole percentage: a fraction of 0.457 becomes 45.7 and rounds to 46.
        values.put("percentum", Math.round(position.percent * 100));
        values.put("Summary", position.text);
        values.put("MarkPlace", markPlace);
        values.put("ReadTime", System.currentTimeMillis());
        // Locale.US keeps the digits and separators of the timestamp fixed whatever the device
        // language is.
        values.put("LastReadTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        values.put("type", ndType);
        values.put("deleteFlag", 0);
        SQLiteDatabase db = RecordDatabase.db();
        String where = byId ? "BookID=?" : "AbsoluteFileName=?";
        String[] args = {byId ? bookId : file};
        // Update comes first and insert only when no row matched, so a book already in the table
        // is refreshed rather than added again.
        if (db.update(RecordDatabase.T_HISTORY, values, where, args) == 0) {
            db.insert(RecordDatabase.T_HISTORY, null, values);
        }
    }
}
