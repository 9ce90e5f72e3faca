/*
 * Drives WelfareActivity against a test back end. Before each test it starts the back end, makes
 * the stored user the current session, builds the activity to its resumed state and waits for the
 * rewards list to fill. The helpers find the browse task, open its page through the tip dialog,
 * and fake time spent away by moving the task fragment's pause time back before resuming. The
 * tests then check the task's status, the reward toasts and the balance.
 */
package com.tormelin.bookread.text.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.mainutil.UserInfoHolder;
import com.tormelin.netprotocol.data.TaskVo;
import com.tormelin.welfare.WelfareActivity;
import com.tormelin.welfare.adapter.WelfareAdapter;
import com.tormelin.welfare.dialog.BrowseThirdPageTipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import account.UserInfo;
import account.UserSession;
import model.WelfareItem;
import stubs.server.BackEndServer;

/** The rewards page's browse tasks: the tip, the page, the stay on it, and the reward. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTaskTest {
    /**
     * Set in open and released in close, once for each test.
     */
    private BackEndServer backEnd;
    private ActivityController<WelfareActivity> controller;
    private WelfareActivity activity;
    private WelfareAdapter adapter;

    @Before
    public void open() throws Exception {
        backEnd = TestBackEnd.start();
        UserInfo user = new UserInfo();
        // Copies the stored user's id into the session user, so the session and the stored info
        // name the same user.
        user.userId = UserInfoHolder.loadUserInfo().userId;
        UserSession.setCurrent(user);
        controller = Robolectric.buildActivity(WelfareActivity.class).setup();
        activity = controller.get();
        adapter = (WelfareAdapter) ((RecyclerView) activity.findViewById(R.id.welfare_list)).getAdapter();
        // The adapter fills from the back end asynchronously, so the helpers need at least one
        // item before they can run.
        TestBackEnd.runUntil(() -> adapter.getItemCount() > 0);
    }

    @After
    public void close() {
        // The activity is torn down before the back end stops, so nothing it does on the way down
        // finds the server gone.
        controller.pause().stop().destroy();
        backEnd.stop();
    }

    /**
     * Scans the adapter's current items on each call, so after a reload it returns the new TaskVo
     * instance. The identity check in the second test relies on this.
     */
    private TaskVo browseTask() {
        for (WelfareItem item : adapter.getItems()) {
            if (item.type == WelfareAdapter.TYPE_TASK && item.task.taskType == 122) {
                return item.task;
            }
        }
        // Fails the test when the list holds no task of that type.
        throw new AssertionError("No browse task");
    }

    /** Taps the task, then the tip's browse button: the page opens; returns the task's fragment. */
    private BrowsePageTaskFragment browse(TaskVo task) throws InterruptedException {
        activity.onTaskClick(activity.findViewById(R.id.welfare_list), task);
        TestBackEnd.runUntil(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(BrowseThirdPageTipDialog.TAG) != null);
        BrowseThirdPageTipDialog tip = (BrowseThirdPageTipDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(BrowseThirdPageTipDialog.TAG);
        TextView button = tip.getDialog().findViewById(R.id.btn_browse);
        // Waits until the tip's button shows the task's own browsingSeconds, for example "Browse
        // 15 s" when browsingSeconds is 15.
        TestBackEnd.runUntil(() -> button.getText().toString().contains("Browse " + task.browsingSeconds + " s"));
        button.performClick();
        TestBackEnd.runUntil(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(BrowsePageTaskFragment.FRAGMENT_TAG) != null);
        // The intent the button started must be a VIEW intent whose data ends with "/browse/" and
        // the task id.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("/browse/" + task.taskId));
        return (BrowsePageTaskFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BrowsePageTaskFragment.FRAGMENT_TAG);
    }

    /** Leaves the page for the stand-in's page and comes back after the seconds given. */
    private void comeBackAfter(BrowsePageTaskFragment fragment, long seconds) {
        controller.pause();
        // Moving the pause time back by seconds × 1000 makes the resume see that much time away
        // without waiting. For example, comeBackAfter(fragment, 2) moves it back 2000 ms.
        fragment.setPauseTime(fragment.getPauseTime() - seconds * 1000L);
        controller.resume();
    }

    @Test
    public void aBrowsedTaskIsDoneOnceAndItsRewardTakenOnce() throws Exception {
        TaskVo task = browseTask();
        assertEquals(TaskVo.STATUS_DOING, task.status);
        BrowsePageTaskFragment fragment = browse(task);
        // One second more than the task asks for, which is enough to finish it.
        comeBackAfter(fragment, task.browsingSeconds + 1);
        TestBackEnd.runUntil(() -> browseTask().status == TaskVo.STATUS_FINISHED);
        assertEquals(TaskVo.STATUS_FINISHED, browseTask().status);
        // Once the task is finished, the browse fragment is removed from the activity.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(BrowsePageTaskFragment.FRAGMENT_TAG));

        View view = activity.findViewById(R.id.welfare_list);
        TaskVo finished = browseTask();
        // The toasts are cleared so that the latest one comes from this click.
        ShadowToast.reset();
        activity.onTaskClick(view, finished);
        TestBackEnd.runUntil(() -> browseTask().status == TaskVo.STATUS_RECEIVED);
        // The first claim moves the task to received and toasts the task's reward.
        assertEquals("+" + finished.reward + " coins", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        activity.onTaskClick(view, finished);
        TestBackEnd.runUntil(() -> ShadowToast.getLatestToast() != null);
        // A second claim is refused with a toast.
        assertEquals("You have taken this task's coins today", ShadowToast.getTextOfLatestToast());
        // The balance holds exactly one reward, so the second claim paid nothing.
        assertEquals(finished.reward, UserSession.current.getGiftMoney());
    }

    @Test
    public void comingBackTooSoonLeavesTheTaskUndone() throws Exception {
        TaskVo task = browseTask();
        BrowsePageTaskFragment fragment = browse(task);
        ShadowToast.reset();
        // Two seconds away is short of the browse time, so the fragment toasts that the task is
        // unfinished.
        comeBackAfter(fragment, 2);
        TestBackEnd.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.browse_task_unfinished), ShadowToast.getTextOfLatestToast());
        activity.onRefresh();
        Thread.sleep(300);
        // Compares by identity: browseTask returns a different object only once the refresh has
        // reloaded the list.
        TestBackEnd.runUntil(() -> browseTask() != task);
        assertEquals(TaskVo.STATUS_DOING, browseTask().status);
        // After the reload the task is still in progress and still carries its fireFlyTaskInfo.
        assertNotNull(browseTask().fireFlyTaskInfo);
    }
}
