package com.tormelin.bookread.text;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.BookNoteManager;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.favorite.data.BookNoteBean;
import com.tormelin.setting.SettingManager;

/**
 * The reader's text selection: a long press selects a paragraph on the {@link TextDraw}, and this
 * shows the note pop-up of {@link PermissionCallback} over it (a new note's actions, or those of
 * the note the selection touches), closes the selection and its pop-up, and tells whether one is
 * up.
 */
public class ChapterContentLoader extends PermissionCallback {

    /** What the selection menu needs of the reader: the book, its chapter files, its dialog. */
    public interface Host extends PermissionCallback.TextProvider {
        @Nullable
        TextOpenInfo getBookInfo();

        @Nullable
        ChapterFile readChapter(@NonNull BookChapterInfo chapter);

        void dismissDialog();

        void recycleChapter(@Nullable ChapterFile content);

        @Override
        @Nullable
        default TextOpenInfo getTextOpenInfo() {
            return getBookInfo();
        }

        @Override
        @Nullable
        default ChapterFile loadChapterFile(@NonNull BookChapterInfo chapter) {
            return readChapter(chapter);
        }

        @Override
        default void releaseChapterFile(@Nullable ChapterFile chapterFile) {
            recycleChapter(chapterFile);
        }

        @Override
        default void prepareComment() {
            dismissDialog();
        }
    }

    public ChapterContentLoader(Activity activity) {
        super(activity);
    }

    public boolean isSelecting(TextDraw textDraw) {
        return textDraw != null && (textDraw.isSelecting() || textDraw.isPopupShowing());
    }

    /** The pop-up above the selection's first line. */
    public void showStartMenu(TextDraw textDraw, Host host) {
        showMenu(textDraw, host);
    }

    /** The pop-up over the selection's last line. */
    public void showEndMenu(TextDraw textDraw, Host host) {
        showMenu(textDraw, host);
    }

    /**
     * Shows the pop-up only for a chapter whose file can be read, since a note is kept against the
     * chapter's text; the file goes back to the reader's cache at once.
     */
    private void showMenu(final TextDraw textDraw, Host host) {
        if (textDraw == null || host == null || activity.isFinishing() || !textDraw.isSelecting()) {
            return;
        }
        BookChapterInfo chapter = textDraw.getCurrentChapter();
        host.dismissDialog();
        if (chapter == null || host.getBookInfo() == null) {
            return;
        }
        ChapterFile file = host.readChapter(chapter);
        if (file == null) {
            return;
        }
        host.recycleChapter(file);
        textDraw.setPopWndShowing(true);
        if (textDraw.getCurrentNote() != null) {
            editNote(textDraw, host);
            return;
        }
        BookNoteManager.select(selectionNote(textDraw), chapter);
        addNote(textDraw, host);
    }

    /** The selection as a new note: from its first line's start to its last line's end, with its words. */
    private static BookNoteBean selectionNote(TextDraw textDraw) {
        float top = textDraw.getNoteLineTop();
        float bottom = textDraw.getNoteLineBottom() - 1;
        BookNoteBean note = new BookNoteBean();
        note.setNoteBeginLocation(textDraw.computeNoteOffset(0, 0, top, top));
        note.setNoteEndLocation(textDraw.computeNoteOffset(textDraw.getWidth(), 0, bottom, bottom));
        StringBuilder words = textDraw.getNoteText(note);
        note.setNoteContent(words == null ? null : words.toString());
        note.setColor(SettingManager.getInstance().getNoteColorIndex());
        return note;
    }

    /**
     * The ids of the chapter's kept notes that the selection touches, joined by commas (the note
     * list's "booknoteids"); empty without a selection.
     */
    public String selectedNoteIds(TextDraw textDraw) {
        BookChapterInfo chapter = textDraw == null ? null : textDraw.getCurrentChapter();
        StringBuilder ids = new StringBuilder();
        if (chapter == null || chapter.getBookNotes() == null || !textDraw.isSelecting()) {
            return "";
        }
        BookNoteBean selection = selectionNote(textDraw);
        for (BookNoteBean note : chapter.getBookNotes()) {
            if (note.getNoteBeginLocation() < selection.getNoteEndLocation()
                    && note.getNoteEndLocation() > selection.getNoteBeginLocation()) {
                ids.append(ids.length() > 0 ? "," : "").append(note.getId());
            }
        }
        return ids.toString();
    }

    public void closeMenu() {
        dismiss();
    }

    /** Closes the selection's pop-up; the selection stays, for the next pop-up. */
    public void closeSelection(TextDraw textDraw) {
        dismissPopupIfShowing(textDraw);
        if (textDraw != null) {
            textDraw.setPopWndShowing(false);
        }
    }

    /**
     * Closes the pop-up and the selection with the note being started, answering whether anything
     * was up: a back press stops there.
     */
    public boolean dismissPopup(TextDraw textDraw) {
        boolean shown = isShowing();
        boolean selecting = textDraw != null && (textDraw.isPopupShowing() || textDraw.isSelecting());
        if (!shown && !selecting) {
            return false;
        }
        dismiss();
        if (textDraw != null) {
            textDraw.finishNoting();
            textDraw.setPopWndShowing(false);
        }
        return true;
    }

    public void reset() {
        dismiss();
    }
}
