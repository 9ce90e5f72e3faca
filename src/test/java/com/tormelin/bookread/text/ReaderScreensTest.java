/*
 * Opens three reader screens directly with Robolectric and checks what each one returns.
 * CompressFileActivity lists a zip's files and answers a pick. BookDetailActivity.tryOpen starts
 * the book page only for a link that carries a BookId. ParagraphMarkActivity saves a trimmed note
 * and returns its place. Results and started intents are read through Robolectric's shadows.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.bookdetail.BookDetailActivity;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.paragraphmark.ParagraphMarkActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import bookshelf.BookShelfHelper;
import mark.MarkType;

@RunWith(RobolectricTestRunner.class)
public class ReaderScreensTest {
    /**
     * Each test's files go in a folder that JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aZipBooksContentsListItsFilesAndAPickAnswersItsIndex() throws Exception {
        File book = folder.newFile("book.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book))) {
            // The three entries are empty and one of them is a folder; only their names matter to
            // the contents list.
            for (String name : new String[] {"part/", "part/one.txt", "part/two.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.closeEntry();
            }
        }
        // Chapter index 1 marks the second file, part/two.txt, as the current one, so its row
        // starts checked.
        Intent open = new Intent().putExtra(CompressFileActivity.KEY_PATH, book.getPath())
                .putExtra(CompressFileActivity.KEY_CHAPTER_INDEX, 1);
        CompressFileActivity contents = Robolectric.buildActivity(CompressFileActivity.class, open).setup().get();
        ListView list = contents.findViewById(R.id.w5_screen_list);
        assertEquals("folders are left out", 2, list.getAdapter().getCount());
        assertEquals(1, list.getCheckedItemPosition());
        // Picking row 0 finishes the screen, returning that index and the entry name part/one.txt.
        list.performItemClick(null, 0, 0);
        assertTrue(contents.isFinishing());
        Intent result = Shadows.shadowOf(contents).getResultIntent();
        assertEquals(0, result.getIntExtra(CompressFileActivity.KEY_CHAPTER_INDEX, -1));
        assertEquals("part/one.txt", result.getStringExtra(CompressFileActivity.KEY_CHAPTER_NAME));
    }

    @Test
    public void aBookLinkOpensTheBookPageOnlyWhenItNamesABook() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A link whose query has id but no BookId is turned down.
        assertFalse(BookDetailActivity.tryOpen(from, "ndaction:readbyte(http://x/?id=3)"));
        // The book id 42 is read from the BookId parameter of the address inside readbyte(...) and
        // passed on under KEY_BOOK_ID.
        assertTrue(BookDetailActivity.tryOpen(from, "ndaction:readbyte(http://x/?BookId=42&chapter=1)"));
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra(BookDetailActivity.KEY_BOOK_ID));
    }

    @Test
    public void aSavedParagraphNoteAnswersTheReaderWithItsPlace() {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        // start launches the mark screen for a result with the text, book id 42, chapter c-9 and
        // paragraph index 3.
        ParagraphMarkActivity.start(reader, "It was a dark night", "42", "c-9", 3, MarkType.DEFAULT);
        ShadowActivity.IntentForResult request = Shadows.shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(BookShelfHelper.REQUEST_PARAGRAPH_MARK, request.requestCode);

        // The mark screen is built from the intent the reader sent, so the extras reach it as in a
        // real launch.
        ActivityController<ParagraphMarkActivity> controller =
                Robolectric.buildActivity(ParagraphMarkActivity.class, request.intent).setup();
        ParagraphMarkActivity mark = controller.get();
        mark.findViewById(R.id.w5_screen_action).performClick();
        assertFalse("an empty note is not saved", mark.isFinishing());
        ((EditText) mark.findViewById(R.id.w5_screen_input)).setText("  a note ");
        mark.findViewById(R.id.w5_screen_action).performClick();
        assertTrue(mark.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(mark);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // The result carries back the paragraph index and chapter name that were passed to start.
        assertEquals(3, result.getIntExtra(ParagraphMarkActivity.KEY_PARAGRAPH_INDEX, -1));
        assertEquals("c-9", result.getStringExtra(ParagraphMarkActivity.KEY_CHAPTER_NAME));
        assertEquals("a note", result.getStringExtra(ParagraphMarkActivity.KEY_NOTE));
    }
}
