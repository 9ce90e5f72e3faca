/*
 * Opens BookDetailActivity on a book id against a local back end. For 8003 the page shows the
 * title and description, and the add button puts the book on the shelf through ShelfDao, hides
 * itself and shows a toast. For an unknown id, 9999, the intro shows the back end's answer. Each
 * test starts and stops its own back end, and runUntil pumps the looper while the network work
 * runs.
 */
package com.tormelin.bookdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.data.dao.ShelfDao;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {
    @Test
    public void theAddButtonPutsTheBookOnTheShelfAndGoes() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra(BookDetailActivity.KEY_BOOK_ID, "8003");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // Both views are awaited because they are not found until the page has loaded.
        TestBackEnd.runUntil(() -> detail.findViewById(R.id.add_shelf_parent) != null && detail.findViewById(R.id.tv_desc) != null);
        assertEquals("Glass Gardens", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("The whole book, 2 chapters", ((TextView) detail.findViewById(R.id.tv_desc)).getText().toString());
        View add = detail.findViewById(R.id.add_shelf_parent);
        assertEquals(View.VISIBLE, add.getVisibility());
        // The shelf starts empty, so the later check shows that the click added the book.
        assertTrue(ShelfDao.getInstance().getByBookId("8003").isEmpty());

        add.performClick();
        TestBackEnd.runUntil(() -> !ShelfDao.getInstance().getByBookId("8003").isEmpty());
        // The shelf entry's fileName holds the book title.
        assertEquals("Glass Gardens", ShelfDao.getInstance().getByBookId("8003").get(0).fileName);
        assertEquals(View.GONE, add.getVisibility());
        TestBackEnd.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Added to your shelf", ShadowToast.getTextOfLatestToast().toString());
        backEnd.stop();
    }

    @Test
    public void aBookTheBackEndDoesNotKnowGetsItsAnswer() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra(BookDetailActivity.KEY_BOOK_ID, "9999");
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        TextView intro = detail.findViewById(R.id.detail_intro);
        // The intro stays empty until the back end's answer arrives.
        TestBackEnd.runUntil(() -> intro.length() > 0);
        assertEquals("No such book", intro.getText().toString());
        backEnd.stop();
    }
}
