/*
 * Checks that the tip controller runs its animator only while its view is visible and laid out,
 * calling the visibility helper's check by hand rather than waiting on the looper. It also samples
 * the tip interpolator at four points of its cycle.
 */
package com.tormelin.changdutab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipAnimControllerTest {
    @Test
    public void tipBouncesOnlyWhileShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View tip = new View(activity);
        // The tip starts hidden, so the helper reports it as not shown even after the first
        // layout.
        tip.setVisibility(View.GONE);
        root.addView(tip, new FrameLayout.LayoutParams(20, 20));
        TipAnimController controller = new TipAnimController(tip);
        activity.setContentView(root);
        // Runs pending layout and any work posted while the content view was set.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.getVisibilityHelper().isShown());

        // Checked by hand, before the looper runs the animation's frames.
        tip.setVisibility(View.VISIBLE);
        // Gives the tip a 20 by 20 frame without running the looper.
        tip.layout(0, 0, 20, 20);
        controller.getVisibilityHelper().check();
        assertTrue(controller.getAnimator().isStarted());

        tip.setVisibility(View.GONE);
        controller.getVisibilityHelper().check();
        // Hiding the tip and checking again stops the animator.
        assertFalse(controller.getAnimator().isStarted());
    }

    @Test
    public void twoBouncesThenRest() {
        TipAnimController.TipInterpolator wave = new TipAnimController.TipInterpolator();
        // The curve rests at 0 before 0.2 and again by 0.6. It reaches 1 at 0.27 and at 0.41, 0.14
        // apart, one peak for each bounce.
        assertEquals(0f, wave.getInterpolation(0.1f), 0f);
        assertEquals(1f, wave.getInterpolation(0.2f + 0.07f), 1e-4f);
        assertEquals(1f, wave.getInterpolation(0.2f + 0.21f), 1e-4f);
        assertEquals(0f, wave.getInterpolation(0.6f), 0f);
    }
}
