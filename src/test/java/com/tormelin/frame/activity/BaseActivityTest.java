/*
 * Tests BaseActivity's timed work queue, its waiting overlay and back handling, asynchronous
 * content inflation and pause/resume tracking. Each page runs under Robolectric's
 * ActivityController, and the test moves the paused main looper's clock forward by hand. Page
 * keeps the view handed to onContentCreate so that the inflation test can tell when content
 * arrives.
 */
package com.tormelin.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Stores the view passed to onContentCreate; the field stays null until the page's content is
     * set.
     */
    public static class Page extends BaseActivity {
        View content;

        @Override
        public void onContentCreate(@NonNull View contentView) {
            content = contentView;
        }
    }

    @Test
    public void delayWorkRunsAfterItsDelayAndNotAfterDestroy() {
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        Page page = controller.get();
        List<String> done = new ArrayList<>();
        page.delayWork(() -> done.add("first"), 500);
        // 499 ms is one short of the 500 ms delay, so nothing has run yet; the next millisecond
        // makes the task due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(done.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("first"), done);

        // A failing task is logged; the work after it still runs.
        page.delayWork(new DelayedTask() {
            @Override
            public void doWork() {
                throw new IllegalStateException("late");
            }
        }, 10);
        // postWork queues a task with no delay; it runs in the same 10 ms idle as the failing
        // task, and only its onTimeout entry is recorded.
        page.postWork(new DelayedTask() {
            @Override
            public void onTimeout() {
                done.add("second");
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(List.of("first", "second"), done);

        Runnable removed = () -> done.add("removed");
        page.delayWork(removed, 100);
        // removeWork is given the same Runnable instance that was queued, and removing it before
        // its 100 ms pass keeps it from running.
        page.removeWork(removed);
        page.delayWork(() -> done.add("late"), 100);
        // Destroying the page drops the "late" task that is still pending, so after 200 ms the
        // list still holds only the first two entries.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("first", "second"), done);
    }

    @Test
    public void waitingOverlayShowsAndBackClosesItWhenCancelable() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        // showWaiting(false, 0) gives an overlay that is not cancelable: back neither hides it nor
        // finishes the page.
        page.showWaiting(false, 0);
        assertTrue(page.isWaiting());
        assertNotNull(page.getLoadingView().findViewById(R.id.waiting_progress));
        page.onBackPressed();
        assertTrue(page.isWaiting());
        assertFalse(page.isFinishing());

        page.hideWaiting();
        // This overlay is cancelable, so the first back press only hides it and the second back
        // press finishes the page.
        page.showWaiting(1);
        page.onBackPressed();
        assertFalse(page.isWaiting());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void inflateAsyncSetsTheContentAfterCreate() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        // inflateAsync returns before the layout is built; content stays null until the main
        // looper runs the posted result.
        page.inflateAsync(R.layout.layout_waiting, null);
        assertEquals(null, page.content);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.content);
        // The root of the inflated layout is the view handed to onContentCreate, and the page's
        // view tree contains it.
        assertSame(page.content, page.findViewById(R.id.waiting_layout));
    }

    @Test
    public void resumeAfterPauseIsTold() {
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        Page page = controller.get();
        assertTrue(page.isActivityResumed());
        controller.pause();
        assertFalse(page.isActivityResumed());
        assertTrue(page.isPaused());
        // The paused clock moves 1500 ms between pause and resume, so the reported time since the
        // pause is at least that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        controller.resume();
        assertTrue(page.isActivityResumed());
        assertTrue(page.getResumeFromPauseInMillis() >= 1500);
    }
}
