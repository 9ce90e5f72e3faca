/*
 * Runs CustomCountDowView on Robolectric's main looper, advancing time by hand. Starting at
 * 3,661,000 ms shows 01:01:01, and one second later 01:01:00. A restart at 2,500 ms reaches
 * 00:00:00 within three seconds, ends once and stops running. The listener, registered with a 1000
 * ms interval, counts ticks and ends.
 */
package com.tormelin.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.tormelin.widgets.CustomCountDowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CountdownViewTest {
    @Test
    public void ticksEachIntervalAndEndsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomCountDowView view = new CustomCountDowView(activity);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(view);
        final int[] ticks = {0};
        final int[] ends = {0};
        view.setOnCountdownListener(1000, new CountdownView.CountdownListener<CustomCountDowView>() {
            @Override
            public void onCountdownTick(CustomCountDowView v, long millisUntilFinished) {
                ticks[0]++;
            }

            @Override
            public void onEnd(CustomCountDowView v) {
                ends[0]++;
            }
        });

        // 3,661,000 ms is 1 h, 1 min and 1 s, hence 01:01:01.
        view.start(3_661_000L);
        assertEquals("01:01:01", ((CountdownView) view).getShownTime().toString());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("01:01:00", ((CountdownView) view).getShownTime().toString());
        assertTrue(view.isRunning());

        // start is called again while the first countdown still runs. isRunning is false after 3
        // s, so the new start replaced the first countdown instead of running beside it.
        view.start(2500L);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(1, ends[0]);
        assertFalse(view.isRunning());
        assertEquals("00:00:00", ((CountdownView) view).getShownTime().toString());
        // The tick count is only bounded below, so the exact timing of the final tick is left
        // free.
        assertTrue(ticks[0] >= 3);
    }
}
