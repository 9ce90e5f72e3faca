/*
 * Robolectric tests that open the reader on book 8003 against the stub back end and drive its
 * reading banner. With a guest signed in, the banner's button is expected to hide the banner, show
 * a toast counting the shelf's books and set the reader's closed flag, after which the view model
 * offers no banner for the chapter. Without a sign-in the join is refused and the banner stays. A
 * third test sets night mode and checks the button's text colour, restoring day mode in a finally
 * block. The shown helper polls the main looper in 100 ms steps until the banner view exists and
 * is visible.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.tormelin.TestBackEnd;
import com.tormelin.setting.SettingManager;
import com.tormelin.viewmodel.TextViewerViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import account.AccountService;

/** The reading page's activity banner (3907) and the task its button joins (3903). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingBannerActiveViewTest {
    @Test
    public void theBannerOffersTheChannelsOtherBooksAndItsButtonJoinsOnceThenCloses() throws Exception {
        // The back end is started first in every test here, ahead of the login and the reader's
        // opening.
        TestBackEnd.start();
        // The guest sign-in is what lets the join go through; the refusal test below skips it.
        new AccountService().loginAsGuest();
        TextViewerActivity reader = TextViewerActivityTest.open(new Intent().putExtra("bookID", "8003")).get();
        ReadingBannerActiveView banner = shown(reader);
        assertEquals("More Drama on your shelf", banner.binding.title.getText().toString());
        assertEquals("The Harbour Wall", banner.binding.subTitle.getText().toString());

        // The click's work finishes off the main thread, so the test waits for the view to turn
        // GONE instead of asserting at once.
        banner.binding.action.performClick();
        TestBackEnd.runUntil(() -> banner.view.getVisibility() == View.GONE);
        assertEquals("2 Drama books are on your shelf", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.readingBannerClosed);

        // Joined: the chapter's banner is offered no more.
        assertFalse(TextViewerViewModel.Companion.requestReadingBanner(reader.getCurrentBookChapterInfo()).isShow);
    }

    @Test
    public void aRefusedJoinKeepsTheBannerOpenAndSaysWhy() throws Exception {
        // No login here, unlike the first test, so the join is expected to be refused.
        TestBackEnd.start();
        TextViewerActivity reader = TextViewerActivityTest.open(new Intent().putExtra("bookID", "8003")).get();
        ReadingBannerActiveView banner = shown(reader);

        banner.binding.action.performClick();
        // The wait ends on the refusal toast, not on a visibility change, because on refusal the
        // banner is meant to stay.
        TestBackEnd.runUntil(() -> "Please sign in first".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, banner.view.getVisibility());
        assertFalse(reader.readingBannerClosed);
    }

    @Test
    public void inNightModeTheShownBannerTakesTheNightColours() throws Exception {
        TestBackEnd.start();
        // Night mode is set before the reader opens so the banner is built with night colours; the
        // finally sets it back to 0 so it does not carry into later tests.
        SettingManager.getInstance().setNightMode(1);
        try {
            TextViewerActivity reader = TextViewerActivityTest.open(new Intent().putExtra("bookID", "8003")).get();
            ReadingBannerActiveView banner = shown(reader);
            assertEquals(Color.parseColor("#dd377b"), banner.binding.action.getCurrentTextColor());
        } finally {
            SettingManager.getInstance().setNightMode(0);
        }
    }

    /** The reader's banner once it shows (the reader hears of the chapter shown 300 ms later). */
    private static ReadingBannerActiveView shown(TextViewerActivity reader) throws InterruptedException {
        // The banner object is taken once, but its view can still be null until the chapter
        // arrives, hence the null check inside the loop.
        ReadingBannerActiveView banner = reader.readingBanner;
        TestBackEnd.runUntil(() -> {
            // Each poll moves the main looper's clock on 100 ms, so the 300 ms delay has passed
            // after about three polls.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return banner.view != null && banner.view.getVisibility() == View.VISIBLE;
        });
        return banner;
    }
}
