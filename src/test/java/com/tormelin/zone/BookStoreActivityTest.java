/*
 * Tests the book store screen and its parts, mostly against a stub back end. The tests cover the
 * renewal reminder, which is shown only for a nonzero stage, and a paged list that asks for its
 * next page again after a failed load. They also cover the home screen's last-read entry built
 * from a stored history record, the store's tabs and lists, a tap that opens a book's page, the
 * shorts channel with its player, and the player's release when the store closes. The static texts
 * helper flattens the visible text of a view tree into one string, so checks can match on content
 * and order. Waits use TestBackEnd.runUntil or idle the main looper.
 */
package com.tormelin.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.AbstractActivityGroupTest;
import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.bookdetail.BookDetailActivity;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.RenewalReminderDisplayVo;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.response.Response141;
import com.tormelin.netprotocol.response.Response_1214;

import com.tormelin.zone.bookstore.BookStore144Holder;
import com.tormelin.zone.bookstore.BookStore144ViewStubHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import callback.ActionCallback;
import database.BackgroundExecutor;
import entity.ChapterRecord;
import stubs.server.BackEndServer;
import z4.ActionRouter;

@RunWith(RobolectricTestRunner.class)
public class BookStoreActivityTest {
    /**
     * Kept in a field so the finally block can destroy the home activity even when a wait or an
     * assertion fails partway.
     */
    private ActivityController<Changdu> home;

    /** The texts of the visible views under view, one string. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is not visible adds nothing, and neither do its children, because this check
        // comes before the recursion.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Each text is followed by '|', so tabs "Featured", "Drama" and "Fantasy" read
            // "Featured|Drama|Fantasy|".
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are visited in index order, so the string follows the view tree depth
                // first.
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void storeShowsTheRenewalReminderOnlyWithAStage() {
        BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
        TextView reminder = store.findViewById(R.id.store_reminder);
        Response_1214 response = new Response_1214();
        response.renewalReminder = new RenewalReminderDisplayVo();
        response.renewalReminder.stage = 1;
        response.renewalReminder.text = "Your VIP ends soon";
        response.renewalReminder.buttonText = "Renew";
        store.showRenewalReminder(response);
        assertEquals(View.VISIBLE, reminder.getVisibility());
        // The reminder text and the button text are joined by two spaces.
        assertEquals("Your VIP ends soon  Renew", reminder.getText().toString());

        // Stage 0 on the same response hides the reminder as GONE, not just INVISIBLE.
        response.renewalReminder.stage = 0;
        store.showRenewalReminder(response);
        assertEquals(View.GONE, reminder.getVisibility());
    }

    @Test
    public void aPagedStorePageAsksForItsNextPageAgainAfterAFailedOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        AsyncViewStub stub = new AsyncViewStub(activity, R.layout.layout_book_store_page_list);
        root.addView(stub, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        List<Boolean> asked = new ArrayList<>();
        // The load callback records only its append flag, so the list shows how many next-page
        // requests were made and that each one appends.
        BookStore144ViewStubHolder page = new BookStore144ViewStubHolder(stub, (manual, cacheCare, append) -> asked.add(append));
        Response141 first = new Response141();
        first.resultState = NetReader.RESULT_OK;
        first.bookList = new ArrayList<>();
        // Thirty one-book lists give more rows than the screen holds, so a scroll can reach the
        // end.
        for (int i = 0; i < 30; i++) {
            ProtocolData.BookListViewDto list = new ProtocolData.BookListViewDto();
            list.title = "List " + i;
            list.books.add(new ProtocolData.BookInfoViewDto());
            list.books.get(0).title = "Book " + i;
            first.bookList.add(list);
        }
        // Page 1 with hasMore set means reaching the end should ask for another page.
        first.pageIndex = 1;
        first.hasMore = true;
        page.bindResponse(first, false);
        // Idling the main looper lets the list lay out the bound rows before it is scrolled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // A scroll far longer than the content reaches the end, which asks once for the next page.
        page.list.scrollBy(0, 100000);
        assertEquals(List.of(true), asked);
        // The next page's request fails: the page's load ends with no answer.
        page.endLoading();
        // Scrolling back a little and then to the end again leads to a second request, because
        // endLoading has cleared the pending load.
        page.list.scrollBy(0, -100);
        page.list.scrollBy(0, 100000);
        assertEquals(List.of(true, true), asked);

        // The page's own load, whose back end is gone, ends too and holds up no later load.
        TestBackEnd.start().stop();
        BookStore144Holder holder = new BookStore144Holder();
        holder.requestLoad(true, false, false);
        // The wait ends only once the holder's loading flag is false again, so a failed request
        // must reset it.
        TestBackEnd.runUntil(() -> !holder.loading);
        assertFalse(holder.loading);
    }

    @Test
    public void onTheHomeScreenTheStoreOffersTheBookReadLastToGoOnWith() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        AbstractActivityGroupTest.allowLocalActivities();
        ChapterRecord record = new ChapterRecord();
        record.bookID = "8002";
        record.filePath = "/books/Salt and Iron.txt";
        record.chapterName = "Chapter 2 The Blade.txt";
        record.chapterURL = "ndaction:readonline(bookid=8002&name=Salt%20and%20Iron)";
        record.time = System.currentTimeMillis();
        // The record is stored through the history DAO before the home screen opens, so it is
        // there when the store looks for the last read.
        BackgroundExecutor.historyDao().insertHistory(record);
        // The router's launcher is swapped for one that only records links. The original is kept
        // here and put back in finally, so later tests route links as usual.
        ActionRouter.ActivityLauncher app = ActionRouter.launcher;
        List<String> links = new ArrayList<>();
        ActionRouter.launcher = new ActionRouter.ActivityLauncher() {
            @Override
            public void launch(Activity context, String link) {
                links.add(link);
            }

            @Override
            public void launchWithCallback(Activity context, String link, ActionCallback callback) {
                links.add(link);
            }
        };
        try {
            Intent toStore = new Intent(RuntimeEnvironment.getApplication(), Changdu.class)
                    .putExtra(Changdu.INTENT_URL_EXTRA, Changdu.BOOK_SHOP_ACTION);
            home = Robolectric.buildActivity(Changdu.class, toStore).setup();
            Changdu home = this.home.get();
            // Polls up to 100 rounds, each idling the main looper by 100 ms and sleeping 50 ms so
            // background work can finish. If the view never appears, the asserts below report what
            // is missing.
            for (int i = 0; i < 100 && home.findViewById(R.id.chapter_name) == null; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            assertTrue(home.getCurrentActivity() instanceof BookStoreActivity);
            // Both shown names lack the ".txt" ending that the record's path and chapter name
            // carry.
            assertEquals("Salt and Iron", ((TextView) home.findViewById(R.id.book_name)).getText().toString());
            assertEquals("Chapter 2 The Blade", ((TextView) home.findViewById(R.id.chapter_name)).getText().toString());

            // The tap routes exactly one link, the record's read link with an added part holding
            // the book id, and it hides the last-read menu stub.
            home.findViewById(R.id.action).performClick();
            assertEquals(1, links.size());
            assertTrue(links.get(0), links.get(0).startsWith("ndaction:readonline(bookid=8002&name=Salt"));
            assertTrue(links.get(0), links.get(0).contains("latestread_0_0_0_0_8002"));
            assertEquals(View.GONE, home.findViewById(R.id.store_last_read_menu_stub).getVisibility());
        } finally {
            if (this.home != null) {
                // Its background work, still to come, then finds it gone.
                this.home.pause().stop().destroy();
            }
            ActionRouter.launcher = app;
            backEnd.stop();
        }
    }

    @Test
    public void theStoreListsTheBackEndsBooksAndATappedBookOpensItsPage() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        try {
            BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
            View page = store.findViewById(R.id.store_pages);
            // The test waits for the first store page's content before it reads the tabs and the
            // page text.
            TestBackEnd.runUntil(() -> texts(page).contains("Editor's picks"));
            assertTrue(texts(store.findViewById(R.id.store_tabs)).contains("Featured|Drama|Fantasy|"));
            assertTrue(texts(page), texts(page).contains("Read every book free while you are VIP"));
            TextView shown = store.findViewById(R.id.title_text);
            String title = shown.getText().toString();

            // The carousel's book, tapped, runs its link (readbyte), which opens its page.
            ((View) shown.getParent()).performClick();
            // The next started activity is the one opened by the tapped book's link. Building the
            // detail activity from that intent runs it with the same extras.
            Intent opened = Shadows.shadowOf(store).getNextStartedActivity();
            assertEquals(BookDetailActivity.class.getName(), opened.getComponent().getClassName());
            BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, opened).setup().get();
            TestBackEnd.runUntil(() -> texts(detail.findViewById(R.id.detail_scroll)).contains("chapters"));
            // The detail title must match the carousel title read before the tap.
            assertEquals(title, ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());

            ((ViewGroup) store.findViewById(R.id.store_tabs)).getChildAt(1).performClick();
            // The second tab's page comes from the back end. Its text starts with the tab name and
            // a refresh entry and does not include the book stored in history.
            TestBackEnd.runUntil(() -> texts(page).contains("Editor's picks in Drama"));
            assertTrue(texts(page), texts(page).startsWith("Drama|Refresh|"));
            assertTrue(texts(page), !texts(page).contains("Salt and Iron"));
        } finally {
            backEnd.stop();
        }
    }

    @Test
    public void theShortsChannelShowsTheBackEndsSeriesOnePageEach() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        try {
            BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
            ViewGroup tabs = store.findViewById(R.id.store_tabs);
            // The Shorts tab is the last one, so the test waits for it to appear and taps the last
            // child.
            TestBackEnd.runUntil(() -> texts(tabs).endsWith("Shorts|"));
            tabs.getChildAt(tabs.getChildCount() - 1).performClick();
            View page = store.findViewById(R.id.store_pages);
            TestBackEnd.runUntil(() -> texts(page).contains("Moonlit Harbour"));
            assertTrue(texts(page), texts(page).contains("Moonlit Harbour|Episode 1|"));
            androidx.viewpager2.widget.ViewPager2 pager = store.findViewById(R.id.view_pager);
            // The back end's two series give a pager of two items, one page each.
            assertEquals(2, pager.getAdapter().getItemCount());
            // The page shown holds the player.
            ViewGroup first = store.findViewById(R.id.player_container);
            // The player is added to the container asynchronously, so the test waits until the
            // container has a child.
            TestBackEnd.runUntil(() -> first.getChildCount() > 0);
            assertTrue(first.getChildAt(0) instanceof com.tormelin.video.player.VideoPlayerView);
        } finally {
            backEnd.stop();
        }
    }

    @Test
    public void aClosedStoreLetsGoOfTheShortItPlayed() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        try {
            ActivityController<BookStoreActivity> controller = Robolectric.buildActivity(BookStoreActivity.class).setup();
            ViewGroup tabs = controller.get().findViewById(R.id.store_tabs);
            TestBackEnd.runUntil(() -> texts(tabs).endsWith("Shorts|"));
            tabs.getChildAt(tabs.getChildCount() - 1).performClick();
            TestBackEnd.runUntil(() -> controller.get().findViewById(R.id.player_container) != null
                    && ((ViewGroup) controller.get().findViewById(R.id.player_container)).getChildCount() > 0);
            com.tormelin.video.player.VideoPlayerView player = (com.tormelin.video.player.VideoPlayerView)
                    ((ViewGroup) controller.get().findViewById(R.id.player_container)).getChildAt(0);
            // A positive duration shows the media has loaded before play is tapped.
            TestBackEnd.runUntil(() -> player.getDuration() > 0);

            // A tap on Play plays the short shown when it stands paused (and hides the button), else pauses it.
            View play = controller.get().findViewById(R.id.for_you_play);
            boolean wasPlaying = !player.isPaused();
            play.performClick();
            // If the short was playing, the tap pauses it and the button stays visible. If it was
            // paused, the tap plays it and the button is hidden.
            assertEquals(wasPlaying ? View.VISIBLE : View.GONE, play.getVisibility());

            controller.pause().stop().destroy();
            // After destroy the duration reads 0, which shows the player was let go with the
            // screen.
            assertEquals(0, player.getDuration());
        } finally {
            backEnd.stop();
        }
    }
}
