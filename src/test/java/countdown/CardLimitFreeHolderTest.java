/*
 * Checks that CardLimitFreeHolder shows its card only while a limit-free countdown runs and
 * showing is allowed. It also checks that a click on the inflated card reaches the supplied
 * callback. LimitFreeCountDown keeps static state, so tearDown resets it for later tests.
 */
package countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.tormelin.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardLimitFreeHolderTest {
    @After
    public void tearDown() {
        LimitFreeCountDown.resetLimitFree();
    }

    @Test
    public void theCardShowsWhileTheFreeCardRunsAndTheFloatDoesNotPlay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        frame.addView(stub);
        activity.setContentView(frame);
        int[] clicks = {0};
        CardLimitFreeHolder holder = new CardLimitFreeHolder(stub, () -> clicks[0]++);

        holder.refresh();
        assertFalse(holder.isShowing());
        // The stub is still the frame's child here, so nothing was inflated while no countdown
        // ran.
        assertEquals(frame, stub.getParent());

        // The end is set one minute from now, so the countdown keeps running for the rest of the
        // test.
        LimitFreeCountDown.startLimitFree(System.currentTimeMillis() + 60_000);
        holder.refresh();
        assertTrue(holder.isShowing());
        // Once inflated, the card replaces the stub as the frame's first child, so clicking that
        // child reaches the callback.
        frame.getChildAt(0).performClick();
        assertEquals(1, clicks[0]);

        holder.setAllowShow(false);
        holder.refresh();
        assertFalse(holder.isShowing());

        holder.setAllowShow(true);
        LimitFreeCountDown.resetLimitFree();
        holder.refresh();
        assertFalse(holder.isShowing());
    }
}
