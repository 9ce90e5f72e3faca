/*
 * Runs the note and error-report flows on the reader open at book 8003, after the test back end
 * starts and a guest logs in. Each test waits until the page holds "The lawyer's letter" before
 * touching it. longPressOnText walks long presses down the page until the wanted outcome shows.
 * keep and notes write to and read from the same note DAO, so the tests can check that the store
 * and the open chapter's note list agree.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tormelin.TestBackEnd;
import com.tormelin.favorite.BookNoteEditListActivity;
import com.tormelin.favorite.data.BookNoteData;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.extend.HttpHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_8100;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import account.AccountService;
import bookmark.BookmarkStoreHolder;
import notes.NoteRecord;

/** Notes as a reader makes them: a long press on a paragraph, its note pop-up, the note kept. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderNotesTest {

    @Test
    public void aLongPressedParagraphIsKeptAsANoteAndItsPopUpThenDeletesIt() throws Exception {
        TestBackEnd.start();
        new AccountService().loginAsGuest();
        TextViewerActivity reader = TextViewerActivityTest.open(new Intent().putExtra("bookID", "8003")).get();
        // Notes are made on drawn text, so the chapter must be laid out first.
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("The lawyer's letter"));

        longPressOnText(reader, "The lawyer's letter");
        // The pop-up's button is found by its label from resources, and clicking it keeps the
        // pressed paragraph as a note.
        TextViewerActivityTest.find(reader.clickHandler.popupWindow.getContentView(), reader.getString(com.tormelin.R.string.book_note_old)).performClick();
        // The store is polled, because the save may land after the click returns.
        TestBackEnd.runUntil(() -> notes().size() == 1);
        NoteRecord note = notes().get(0);
        assertTrue(note.getNoteContent(), note.getNoteContent().startsWith("The lawyer's letter arrived on a Tuesday."));
        // The open chapter's own note list must hold the note too, not only the store.
        assertEquals(1, reader.getCurrentBookChapterInfo().getBookNotes().size());

        // A second press on the same paragraph opens its pop-up with a delete button, which
        // empties both the store and the chapter's list.
        longPressOnText(reader, "The lawyer's letter");
        TextViewerActivityTest.find(reader.clickHandler.popupWindow.getContentView(), reader.getString(com.tormelin.R.string.delete)).performClick();
        TestBackEnd.runUntil(() -> notes().isEmpty());
        assertEquals(0, reader.getCurrentBookChapterInfo().getBookNotes().size());
    }

    @Test
    public void aParagraphsErrorReportGoesOutWithTheKindChosenAndClosesOnceTaken() throws Exception {
        TestBackEnd.start();
        new AccountService().loginAsGuest();
        TextViewerActivity reader = TextViewerActivityTest.open(new Intent().putExtra("bookID", "8003")).get();
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("The lawyer's letter"));
        // The paragraph is built from its text and given the open chapter before the report window
        // gets it.
        TextParagraph paragraph = TextParagraph.createFromText(new StringBuffer("The lawyer's letter arrived on a Tuesday."), null);
        paragraph.chapter = reader.getCurrentBookChapterInfo();
        HttpHelper.Builder<Response_8100> kinds = new HttpHelper().newBuilder();
        kinds.url = new NetWriter().url(8100);
        kinds.responseClass = Response_8100.class;
        // The error kinds come from the back end's reply, and the first of them is Typo.
        List<ProtocolData.ErrorType> types = kinds.executeSync().errorTypes;
        assertEquals("Typo", types.get(0).errorTypeName);
        TranslateErrorReportWindow window = new TranslateErrorReportWindow(reader, paragraph, types, "");
        window.show();
        TranslateErrorReportWindow.TranslateErrorViewHolder holder = window.getViewHolder();
        assertEquals("The lawyer's letter arrived on a Tuesday.", holder.contentText.getText().toString());

        // Submitting with no kind chosen leaves the window open.
        holder.submit.performClick();
        TextViewerActivityTest.settle();
        assertTrue(window.isShowing());
        // The kinds list is measured and laid out by hand so that it has child rows to click.
        holder.errorTypes.measure(0, 0);
        holder.errorTypes.layout(0, 0, 400, 400);
        holder.errorTypes.getChildAt(0).findViewById(com.tormelin.R.id.text).performClick();
        holder.comment.setText("teh letter");
        holder.submit.performClick();
        // The window closes only once the report is taken, so the test waits for that before
        // reading the toast.
        TestBackEnd.runUntil(() -> !window.isShowing());
        assertEquals("Thank you, the typo was reported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aParagraphWithSeveralNotesOpensTheListOfThem() throws Exception {
        TestBackEnd.start();
        new AccountService().loginAsGuest();
        // Both notes start in chapter 0 and cover overlapping ranges, 0 to 400 and 5 to 400, and
        // they are stored before the reader opens.
        long first = keep(0, 400, "the whole letter");
        long second = keep(5, 400, "the letter's words");
        TextViewerActivity reader = TextViewerActivityTest.open(new Intent().putExtra("bookID", "8003")).get();
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("The lawyer's letter"));

        // With null words the presses go on until a screen starts: a paragraph under more than one
        // note opens the note list instead of the pop-up.
        longPressOnText(reader, null);
        Intent list = Shadows.shadowOf(reader).getNextStartedActivity();
        assertEquals(BookNoteEditListActivity.class.getName(), list.getComponent().getClassName());
        // The list gets both note ids, joined by a comma in the order they were stored.
        assertEquals(first + "," + second, list.getStringExtra("booknoteids"));
    }

    /**
     * Stores a note for book 8003, chapter 0, from begin to end with the given words, and returns
     * the id that insert gives back.
     */
    private static long keep(long begin, long end, String words) {
        BookNoteData note = new BookNoteData();
        note.setBookID("8003");
        note.setChapterIndex(0);
        note.setNoteBeginLocation(begin);
        note.setNoteEndLocation(end);
        note.setNoteContent(words);
        return BookmarkStoreHolder.getNoteDao().insert(note);
    }

    /**
     * Queries the note DAO for book 8003, passing null or 0 for its other arguments.
     */
    private static List<NoteRecord> notes() {
        return BookmarkStoreHolder.getNoteDao().query(null, "8003", null, 0, null);
    }

    /**
     * Presses down the page's lines until the pop-up shows over the paragraph with the words, or
     * (words null) until a screen opens.
     */
    private static void longPressOnText(TextViewerActivity reader, String words) throws Exception {
        TextDraw page = reader.textDraw;
        // Presses go down the page 8 pixels apart from y 4, a third of the way across. A page 800
        // pixels tall gets up to 100 presses, at 4, 12 and on up to 796.
        for (float y = 4; y < page.getHeight(); y += 8) {
            long now = SystemClock.uptimeMillis();
            page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, page.getWidth() / 3f, y, 0));
            // Looper time runs 50 ms past the system long-press timeout, so the long press fires
            // before the finger lifts.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
            page.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, page.getWidth() / 3f, y, 0));
            // idle runs what the lift posted before the checks below.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // peekNextStartedActivity looks without taking the intent, so the caller can still
            // read it with getNextStartedActivity.
            if (words == null && Shadows.shadowOf(reader).peekNextStartedActivity() != null) {
                return;
            }
            if (words != null && reader.clickHandler.isShowing()) {
                assertNotNull(com.tormelin.BookNoteManager.getCurrentBook());
                // The pop-up may be over another paragraph, so the pressed note's text is compared
                // with the words.
                if (page.getNoteText(notePressed(reader)).toString().contains(words)) {
                    return;
                }
                // A pop-up over the wrong paragraph is closed so that the next press can open a
                // fresh one.
                reader.clickHandler.dismissPopup(page);
            }
        }
        // Reached when no press found the paragraph or, with null words, when no press opened a
        // screen.
        throw new AssertionError("no paragraph with " + words);
    }

    /**
     * Prefers the note the page holds as touched, and falls back to BookNoteManager's current note
     * when the page holds none.
     */
    private static com.tormelin.favorite.data.BookNoteBean notePressed(TextViewerActivity reader) {
        com.tormelin.favorite.data.BookNoteBean touched = reader.textDraw.getCurrentNote();
        return touched != null ? touched : com.tormelin.BookNoteManager.getCurrentNote();
    }
}
