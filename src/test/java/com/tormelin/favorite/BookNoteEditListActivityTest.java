/*
 * Inserts two notes for one book straight into the note table and opens BookNoteEditListActivity
 * with their ids plus one non-numeric entry. Tapping the first row and confirming the dialog must
 * remove that note from the database and from the list. It must also set RESULT_OK for the caller.
 */
package com.tormelin.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.tormelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import bookmark.BookmarkStoreHolder;
import bookmark.RecordDatabase;

@RunWith(RobolectricTestRunner.class)
public class BookNoteEditListActivityTest {
    /**
     * Writes a note row with a fixed book, chapter, range and colour and the given text. It
     * returns the row id that insert reports.
     */
    private static long note(String content) {
        ContentValues v = new ContentValues();
        v.put("BookID", "n1");
        v.put("ChapterIndex", 1);
        v.put("NoteBeginLocation", 10);
        v.put("NoteEndLocation", 20);
        v.put("Color", 0);
        v.put("NoteContent", content);
        return RecordDatabase.db().insert(RecordDatabase.T_NOTE, null, v);
    }

    @Test
    public void aConfirmedTapDeletesTheNoteAndTellsTheReader() {
        long first = note("first");
        long second = note("second");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookNoteEditListActivity.class);
        // The ids travel in one comma-separated extra. The "x" between them matches no note, and
        // the list still shows exactly the two real ones.
        intent.putExtra("booknoteids", first + ",x," + second);
        ActivityController<BookNoteEditListActivity> controller =
                Robolectric.buildActivity(BookNoteEditListActivity.class, intent).setup();
        BookNoteEditListActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.g9_notes_list);
        assertEquals(2, list.getAdapter().getCount());

        // Tapping row 0 opens the confirmation dialog, whose positive button is pressed next.
        list.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the deletion and the list update finish before the checks.
        ShadowLooper.idleMainLooper();

        assertNull(BookmarkStoreHolder.getNoteDao().find(first));
        assertEquals(1, list.getAdapter().getCount());
        // The adapter's items are the note texts, so the remaining row reads "second".
        assertEquals("second", list.getAdapter().getItem(0));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
    }
}
