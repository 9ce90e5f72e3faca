/*
 * Pushes a book to the shelf through an ndaction and checks the rating prompt that follows. The
 * send button starts hidden. After a two-star rating, tags are shown, and send does nothing until
 * a tag is picked. Picking a tag and sending closes the prompt with thanks. A second push after
 * that must not show the prompt again.
 */
package com.tormelin.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.zone.ndaction.PushToShelfNdAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import account.AccountService;
import account.UserSession;
import resource.NdActionExecutor;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class AppScorePopupWindowTest {
    @Test
    public void aBookPushedToTheShelfAsksForARatingOnceAndALowOneSendsItsTag() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        UserSession.setCurrent(new AccountService().fetchAccountInfo("", ""));
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        String push = PushToShelfNdAction.buildPushData("9001", -1, false, -1, true).build();

        NdActionExecutor.executeNdAction(screen, null, push, null);
        AtomicReference<Fragment> prompt = new AtomicReference<>();
        // The prompt is a fragment tagged app_score, added some time after the push, so this polls
        // the fragment manager until it appears.
        TestBackEnd.runUntil(() -> prompt.updateAndGet(f -> screen.getSupportFragmentManager().findFragmentByTag("app_score")) != null);
        View popup = prompt.get().getView();
        View send = popup.findViewById(R.id.send);
        assertEquals(View.GONE, send.getVisibility());

        // Two stars: a low rating, which asks what it is about; sent only with a tag or some text.
        RecyclerView stars = popup.findViewById(R.id.stars);
        // Child 1 is the second star, so the rating is two.
        stars.getChildAt(1).performClick();
        // Tags arrive from the back end, so the wait is for the tag list to have rows.
        TestBackEnd.runUntil(() -> ((RecyclerView) popup.findViewById(R.id.tags)).getChildCount() > 0);
        RecyclerView tags = popup.findViewById(R.id.tags);
        assertEquals(View.VISIBLE, tags.getVisibility());
        send.performClick();
        // Idling a full second gives any send work time to run; the prompt still being added shows
        // that nothing was sent without a tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(prompt.get().isAdded());

        TextView firstTag = tags.getChildAt(0).findViewById(R.id.tag_name);
        assertEquals("Too many ads", firstTag.getText().toString());
        // Picking the first tag makes the low rating sendable, and the next send removes the
        // prompt.
        tags.getChildAt(0).performClick();
        send.performClick();
        TestBackEnd.runUntil(() -> !prompt.get().isAdded());
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());

        // Rated: the next book pushed asks no more.
        NdActionExecutor.executeNdAction(screen, null, push, null);
        // Sleeps, then runs the loop once, to give the second push time to add a prompt, because
        // the check is for its absence.
        Thread.sleep(1500);
        TestBackEnd.runUntil(() -> true);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("app_score"));
        backEnd.stop();
    }
}
