/*
 * Checks the parts the page renderer relies on: PageDrawHelper's growing line and character
 * buffers and its clear, DisplayTopNameHelper's caption for a page that was never laid out, and
 * DrawExecutor's queue. The executor test pauses the queue, enqueues three tasks, removes the
 * middle one and resumes. It then polls until the tasks are done, which depends on each task
 * calling onTaskFinished.
 */
package com.tormelin.bookread.text.textpanel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Paint;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.warehouse.DrawExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules the page renderer rests on: what a page's drawing holds, and the order it is drawn in. */
@RunWith(RobolectricTestRunner.class)
public class PageDrawHelperTest {
    @Test
    public void aPagesLinesAndLettersGrowPastTheirFirstRoomAndAClearKeepsNone() {
        PageDrawHelper drawing = new PageDrawHelper(new PageInfo(0));
        drawing.init();
        for (int i = 0; i < 25; i++) {
            drawing.addLine(i, i + 1, i + 2, i + 3);
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < PageDrawHelper.CHAR_BUFFER_SIZE + 10; i++) {
            char c = (char) ('a' + i % 26);
            text.append(c);
            // Letter i is stored with x = i and y = 2i. The last letter, index CHAR_BUFFER_SIZE +
            // 9, therefore has its y at slot 2 * (CHAR_BUFFER_SIZE + 9) + 1, with a value of 2 *
            // (CHAR_BUFFER_SIZE + 9).
            drawing.textElement.append(c, i, 2 * i);
        }
        assertEquals(25, drawing.getLineCount());
        assertArrayEquals(new float[]{24, 25, 26, 27}, java.util.Arrays.copyOfRange(drawing.getLines(), 96, 100), 0);
        assertEquals(text.toString(), drawing.textElement.getText());
        assertEquals(2 * (PageDrawHelper.CHAR_BUFFER_SIZE + 9), drawing.textElement.positions[2 * (PageDrawHelper.CHAR_BUFFER_SIZE + 9) + 1], 0);

        drawing.clear();
        assertEquals(0, drawing.getLineCount());
        assertEquals("", drawing.textElement.getText());
        assertEquals(0, drawing.words.size());
    }

    @Test
    public void aCaptionOfTwoLettersOnAPageNotYetLaidOutIsCutWithoutFailing() {
        PageInfo page = new PageInfo(0);
        page.chapter = new BookChapterInfo("", "8003", "Book", "", 1, "Ab");
        DisplayTopNameHelper caption = new DisplayTopNameHelper(false);
        // The page has never been laid out, yet setting the paint still builds a caption, cut with
        // an ellipsis after both letters.
        caption.setPage(page);
        caption.setPaint(new Paint());
        assertEquals("Ab...", caption.displayName);
    }

    @Test
    public void drawingsRunOneAtATimeInTurnAndOneTakenOffTheQueueNeverRuns() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        DrawExecutor executor = new DrawExecutor(activity);
        List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        List<DrawExecutor.DrawTask> tasks = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            final int n = i;
            tasks.add(new DrawExecutor.DrawTask() {
                @Override
                public void execute() {
                    // A task records its positive number only if the executor holds it as
                    // currentTask while it runs, and the negative number otherwise. That way the
                    // order list also checks currentTask.
                    order.add(executor.currentTask == this ? n : -n);
                    // Each task reports itself finished. The loop below waits until two numbers
                    // are recorded and currentTask is null again.
                    executor.onTaskFinished(this);
                }
            });
        }
        // Pausing first stops any task from starting before the middle one is removed.
        executor.pause();
        for (DrawExecutor.DrawTask task : tasks) {
            executor.enqueue(task);
        }
        // Task 2 is removed while still queued, so only 1 and 3 should run, in that order, leaving
        // the queue empty.
        executor.removeTask(tasks.get(1));
        executor.resume();
        // The tasks run apart from the test thread, so the test polls with sleeps for up to 5
        // seconds instead of idling a looper.
        long end = System.currentTimeMillis() + 5000;
        while ((order.size() < 2 || executor.currentTask != null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(java.util.Arrays.asList(1, 3), order);
        assertEquals(0, executor.queueSize());
        screen.pause().stop().destroy();
    }
}
