package page;

import com.tormelin.BookNoteManager;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.favorite.data.BookNoteBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks, off the main thread, for the reader's notes of a chapter: they are read from the note
 * store into the chapter, for its pages to mark.
 */
public class NoteActions {

    public void request(BookChapterInfo chapter) {
        if (chapter == null) {
            return;
        }
        List<BookNoteBean> notes = BookNoteManager.queryNotes(chapter.filePath, chapter.bookId, chapter.chapterUrl,
                chapter.chapterIndex, chapter.chapterName);
        chapter.setBookNotes(notes == null ? new ArrayList<BookNoteBean>() : notes);
    }
}
