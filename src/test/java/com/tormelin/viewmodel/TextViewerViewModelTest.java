/*
 * Runs the text reader against a stub back end to check how a chapter that must still be bought
 * gets its buy-now entrance. A guest account is logged in and recorded as owning chapter 8003-2,
 * and the reader opens book 8003. The test turns pages through chapter index 1 and then index 2,
 * which must be a buy page. Asking the view model for buy-now data then fills the ad task holder's
 * charge info with an entrance link, and the chapter records that its buy info is loaded.
 */
package com.tormelin.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tormelin.TestBackEnd;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.BookChapterInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import account.AccountService;
import stubs.server.BackEndServer;

/** The view model's pieces as the reader runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextViewerViewModelTest {
    @Test
    public void aChapterNotBoughtGetsItsBuyNowEntranceFromTheBackEnd() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        backEnd.addBoughtChapter(new AccountService().loginAsGuest().data.userId, "8003-2");
        ActivityController<TextViewerActivity> screen = Robolectric.buildActivity(TextViewerActivity.class,
                new Intent().putExtra("bookID", "8003")).setup();
        TextViewerActivity reader = screen.get();
        // The test waits for the first page's text so that later page turns start from a loaded
        // book.
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("The lawyer's letter arrived on a Tuesday."));
        turnToChapter(reader, 1);
        turnToChapter(reader, 2);
        BookChapterInfo third = reader.getCurrentBookChapterInfo();
        assertTrue(third.isBuyPage());

        reader.viewModel.loadBuyNowData(third);
        // The charge info comes from the back end later, so the test waits until the field is set
        // before reading it.
        TestBackEnd.runUntil(() -> reader.adTaskHolder.chargeInfoResponse != null);
        assertEquals("ndaction:openhalfcharge(bookid=8003&chapterid=8003-3)", reader.adTaskHolder.chargeInfoResponse.buyNowEntrance);
        assertTrue(third.isBuyInfoLoaded());
        screen.pause().stop().destroy();
    }

    /** Turns the pages on until the chapter at that place is shown. */
    private static void turnToChapter(TextViewerActivity reader, int chapterIndex) throws InterruptedException {
        while (reader.textDraw.turnToNextPage(false)) {
            // The chapter's pages go by until its end, where the next chapter is asked for.
        }
        // Paging can stop before the next chapter is current, so the test waits on the chapter
        // index and not just on the end of the loop.
        TestBackEnd.runUntil(() -> reader.getCurrentBookChapterInfo().chapterIndex == chapterIndex);
    }
}
