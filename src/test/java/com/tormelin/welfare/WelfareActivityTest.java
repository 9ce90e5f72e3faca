/*
 * Drives the welfare screen against a stub back end and a session user whose id comes from the
 * stored user info. Before each test the back end is started, the activity is built and the list
 * adapter is waited on until it has rows, and after each test the back end is stopped. Helpers
 * find a row by its type and capture the toast a tap brings. For reward taps, a helper also waits
 * until the adapter's first item is replaced, which shows the page was fetched again. The tests
 * cover the listed tasks, a daily check-in, a reading task that counts distinct books, and a game
 * task that must be played before it pays.
 */
package com.tormelin.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.bookread.text.AdPlayer;
import com.tormelin.mainutil.UserInfoHolder;
import com.tormelin.netprotocol.data.TaskVo;
import com.tormelin.welfare.adapter.WelfareAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import account.UserInfo;
import account.UserSession;
import model.WelfareItem;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class WelfareActivityTest {
    private BackEndServer backEnd;
    private WelfareActivity activity;
    private WelfareAdapter adapter;

    @Before
    public void open() throws Exception {
        backEnd = TestBackEnd.start();
        UserInfo user = new UserInfo();
        // The session user carries the same id as the stored user info, so the back end's records
        // and the balance read through UserSession.current belong to one account.
        user.userId = UserInfoHolder.loadUserInfo().userId;
        UserSession.setCurrent(user);
        activity = Robolectric.buildActivity(WelfareActivity.class).setup().get();
        adapter = (WelfareAdapter) ((RecyclerView) activity.findViewById(R.id.welfare_list)).getAdapter();
        // Rows arrive from the back end asynchronously, and every helper below assumes there is at
        // least one item.
        TestBackEnd.runUntil(() -> adapter.getItemCount() > 0);
    }

    @After
    public void close() {
        backEnd.stop();
    }

    private WelfareItem row(int type) {
        for (WelfareItem item : adapter.getItems()) {
            if (item.type == type) {
                return item;
            }
        }
        // An AssertionError makes a missing row show up as a test failure with the type named.
        throw new AssertionError("No row of type " + type);
    }

    /** Waits for the toast that the tap brings, and returns it. */
    private static String toastOf(Runnable tap) throws InterruptedException {
        // Resetting first keeps a toast left over from an earlier tap from being taken for this
        // tap's toast.
        ShadowToast.reset();
        tap.run();
        TestBackEnd.runUntil(() -> ShadowToast.getLatestToast() != null);
        // String.valueOf turns a null text into "null" instead of throwing, so the assertion
        // message shows what came back.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** As toastOf, for a reward taken: also waits until the page was asked again. */
    private String afterTaking(Runnable tap) throws InterruptedException {
        WelfareItem before = adapter.getItems().get(0);
        String toast = toastOf(tap);
        // The wait ends when the first item is a different object, which is taken as the page
        // having been fetched again. This keeps later row lookups from reading the page as it was
        // before the reward.
        TestBackEnd.runUntil(() -> adapter.getItems().get(0) != before);
        return toast;
    }

    @Test
    public void theTabListsTheAccountsTasks() throws Exception {
        RecyclerView list = activity.findViewById(R.id.welfare_list);
        // Each row is scrolled into view and waited on, so every view type is created and bound at
        // least once.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            list.scrollToPosition(i);
            int position = i;
            TestBackEnd.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
            assertTrue("row " + i, list.findViewHolderForAdapterPosition(i) != null);
        }
        // The nested game list exists only after its row is bound, so the test waits for it before
        // counting its three items.
        TestBackEnd.runUntil(() -> activity.findViewById(R.id.top_game_list) != null);
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.top_game_list)).getAdapter().getItemCount());
        assertEquals(0, row(WelfareAdapter.TYPE_SIGN).signDays.stream().filter(d -> d.signed).count());
        assertEquals("Watch 3 episodes of a series", row(WelfareAdapter.TYPE_TASK).task.title);
        assertEquals(2, row(WelfareAdapter.TYPE_EXTRA_11).task.needValue);
        assertFalse(row(WelfareAdapter.TYPE_EXTRA_11).task.books.isEmpty());
        assertEquals(4, row(WelfareAdapter.TYPE_EXTRA_12).task.games.size());
        assertEquals(2, row(WelfareAdapter.TYPE_BANNER).dataList.size());
    }

    @Test
    public void checkingInGivesItsCoinsOnceADay() throws Exception {
        WelfareItem sign = row(WelfareAdapter.TYPE_SIGN);
        View button = activity.findViewById(R.id.sign_button);
        // A first check-in pays 10 coins, after which the row reports today as signed and the
        // button is disabled.
        assertEquals("Checked in: day 1, +10 coins", afterTaking(button::performClick));
        assertEquals(10, UserSession.current.getGiftMoney());
        assertTrue(row(WelfareAdapter.TYPE_SIGN).todaySigned);
        assertFalse(activity.findViewById(R.id.sign_button).isEnabled());

        // A second check-in on the same day, from a page shown before the first.
        assertEquals("You have checked in today", toastOf(() -> activity.onSubItemClick(button, sign)));
        // The balance stays at 10, so the repeated check-in from the old row paid nothing.
        assertEquals(10, UserSession.current.getGiftMoney());
    }

    @Test
    public void aFinishedTaskIsClaimedOnceAndReadingCountsEachBookOnce() throws Exception {
        View view = activity.findViewById(R.id.welfare_list);
        AdPlayer reader = new AdPlayer(activity);
        // The same book bound twice counts once, so a task needing 2 stays in progress until a
        // second, different book is bound.
        reader.bindBook("8001", "test");
        reader.bindBook("8001", "test");
        assertEquals(TaskVo.STATUS_DOING, row(WelfareAdapter.TYPE_EXTRA_11).task.status);
        reader.bindBook("8002", "test");
        Thread.sleep(500);
        // The refresh reloads the list, and the wait covers the time until the reloaded task
        // reports finished.
        activity.onRefresh();
        TestBackEnd.runUntil(() -> row(WelfareAdapter.TYPE_EXTRA_11).task.status == TaskVo.STATUS_FINISHED);
        // currValue 2 counts books 8001 and 8002; the repeat of 8001 is not counted.
        assertEquals(2, row(WelfareAdapter.TYPE_EXTRA_11).task.currValue);

        TaskVo finished = row(WelfareAdapter.TYPE_EXTRA_11).task;
        // Claiming pays 20 coins and moves the task to received. The same old task tapped again
        // gets a refusal, and the balance stays at 20.
        assertEquals("+20 coins", afterTaking(() -> activity.onTaskClick(view, finished)));
        assertEquals(TaskVo.STATUS_RECEIVED, row(WelfareAdapter.TYPE_EXTRA_11).task.status);
        assertEquals("You have taken this task's coins today", toastOf(() -> activity.onTaskClick(view, finished)));
        assertEquals(20, UserSession.current.getGiftMoney());
    }

    @Test
    public void aGameIsPlayedBeforeItsCoinsAreTaken() throws Exception {
        View view = activity.findViewById(R.id.welfare_list);
        WelfareItem games = row(WelfareAdapter.TYPE_EXTRA_12);
        // The first tap on an unplayed game marks it played (status finished) without paying. The
        // second tap, on the refreshed row, pays 15 coins and raises the task's count to 1.
        assertEquals("Bubble Pop played: take its coins",
                afterTaking(() -> activity.onGameTaskClick(view, games.task, games.task.games.get(0))));
        WelfareItem played = row(WelfareAdapter.TYPE_EXTRA_12);
        assertEquals(TaskVo.STATUS_FINISHED, played.task.games.get(0).taskStatus);
        assertEquals("Bubble Pop: +15 coins",
                afterTaking(() -> activity.onGameTaskClick(view, played.task, played.task.games.get(0))));
        assertEquals(1, row(WelfareAdapter.TYPE_EXTRA_12).task.currValue);
        assertEquals(15, UserSession.current.getGiftMoney());
    }
}
