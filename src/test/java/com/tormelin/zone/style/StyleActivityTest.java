/*
 * Follows a book-list action link from a plain host activity to StyleActivity. It then checks the
 * page's list against what the test back end serves, and checks that tapping a book starts
 * BookDetailActivity. List contents are read through BookStoreActivityTest.texts, and the
 * assertions search the single string it returns. The back end is stopped in finally, so a failed
 * assertion does not leave it running.
 */
package com.tormelin.zone.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.bookdetail.BookDetailActivity;
import com.tormelin.zone.BookStoreActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import resource.NdActionExecutor;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class StyleActivityTest {

    @Test
    public void aBookListLinkOpensTheStylePageWithTheBackEndsListsAndATappedBookOpensItsPage() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // NdActionExecutor turns the ndaction link into a started intent. The test takes that
            // intent and launches StyleActivity with it, so the page receives whatever the link
            // put into the intent.
            NdActionExecutor.open(host, "ndaction:tobooklist(actionid=101&ChannelId=100)", null);
            Intent opened = Shadows.shadowOf(host).getNextStartedActivity();
            assertEquals(StyleActivity.class.getName(), opened.getComponent().getClassName());

            StyleActivity page = Robolectric.buildActivity(StyleActivity.class, opened).setup().get();
            ListView list = ((com.tormelin.zone.style.view.StyleLayout) page.findViewById(R.id.s9_style_layout)).getStyleListView();
            // The list fills after the back end answers, so the test waits for a known heading
            // before reading rows. Row text is then matched as title, author and trailing
            // separators.
            TestBackEnd.runUntil(() -> BookStoreActivityTest.texts(list).contains("Editor's picks in Drama"));
            String shown = BookStoreActivityTest.texts(list);
            assertTrue(shown, shown.contains("The Harbour Wall|Ada Fenn|"));
            assertTrue(shown, !shown.contains("Salt and Iron"));

            // The child at index 1 is tapped as a book row, and a BookDetailActivity start is
            // expected from the page.
            View book = list.getChildAt(1);
            book.performClick();
            Intent detail = Shadows.shadowOf(page).getNextStartedActivity();
            assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        } finally {
            backEnd.stop();
        }
    }
}
