/*
 * Lists the notes whose ids came in the intent and deletes the one a user confirms. onCreate loads
 * the records through readNotes and shows their texts through contents, so the list field and the
 * adapter's rows keep the same order. A tap's position therefore indexes both: it passes through
 * confirmDelete's dialog to delete, which drops the record from the list and from the note store,
 * then refills the adapter from what is left.
 */
package com.tormelin.favorite;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.utils.dialog.ToastDialog;

import java.util.ArrayList;
import java.util.List;

import bookmark.BookmarkStoreHolder;
import notes.NoteRecord;

/**
 * The notes that share one passage of the reader (extra "booknoteids", their ids joined by
 * commas): a tap asks to delete a note. The result is RESULT_OK once one was deleted, so the
 * reader draws the page again.
 */
public class BookNoteEditListActivity extends BaseActivity {
    /**
     * Row positions index this list, so it must change only together with the adapter.
     */
    private final List<NoteRecord> notes = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g9_book_notes);
        notes.addAll(readNotes(getIntent().getStringExtra("booknoteids")));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, contents(notes));
        ListView list = findViewById(R.id.g9_notes_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(position);
            }
        });
    }

    /**
     * The stored notes of the ids, in their order; ids that are not numbers or not stored are
     * skipped.
     */
    public static List<NoteRecord> readNotes(String ids) {
        List<NoteRecord> found = new ArrayList<>();
        if (ids == null) {
            return found;
        }
        // Each part is trimmed before parsing: "3, x,7" looks up 3 and 7 and skips x.
        for (String id : ids.split(",")) {
            try {
                NoteRecord note = BookmarkStoreHolder.getNoteDao().find(Long.parseLong(id.trim()));
                if (note != null) {
                    found.add(note);
                }
            } catch (NumberFormatException ignored) {
                // not a note id
            }
        }
        return found;
    }

    private static List<String> contents(List<NoteRecord> notes) {
        List<String> texts = new ArrayList<>();
        for (NoteRecord note : notes) {
            // A null content still gets a row, so the row count always equals the record count.
            texts.add(note.getNoteContent() == null ? "" : note.getNoteContent());
        }
        return texts;
    }

    private void confirmDelete(final int position) {
        ToastDialog.showConfirm(this, null, getString(R.string.g9_notes_delete),
                getString(android.R.string.cancel), getString(R.string.g9_notes_delete_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button deletes; cancel or dismiss leaves the note.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            delete(position);
                        }
                    }
                });
    }

    private void delete(int position) {
        // The list is changed first, then the adapter refilled from it, so positions stay aligned.
        NoteRecord note = notes.remove(position);
        BookmarkStoreHolder.getNoteDao().delete(note.getId());
        adapter.clear();
        adapter.addAll(contents(notes));
        // Set before any finish, so the caller gets RESULT_OK even when the last note goes.
        setResult(Activity.RESULT_OK);
        if (notes.isEmpty()) {
            finish();
        }
    }
}
