/*
 * Checks the rolling price text, both through its static step function and through a view that
 * rolls from one string to another.
 */
package com.tormelin.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RollingTextViewTest {
    @Test
    public void rollsBetweenPricesOfTheSameForm() {
        // At fraction 0.5 the value lies halfway: 4.99 + (2.99 − 4.99) × 0.5 = 3.99, formatted
        // with 2 decimals. At fraction 1 with 0 decimals, 0 to 100 gives "100".
        assertEquals("3.99", RollingTextView.step(new BigDecimal("4.99"), new BigDecimal("2.99"), 0.5f, 2));
        assertEquals("100", RollingTextView.step(new BigDecimal("0"), new BigDecimal("100"), 1f, 0));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RollingTextView view = new RollingTextView(activity);
        activity.setContentView(view);
        final int[] ends = {0};
        view.setScrollEndCallBack(new RollingTextView.ScrollEndListener() {
            @Override
            public void onScrollEnd(RollingTextView v) {
                ends[0]++;
            }
        });
        view.setText("$4.99");
        view.rollTo("$2.99");
        // Running the main looper for one second lets the roll finish, so the end text is shown
        // and the end callback has fired exactly once.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("$2.99", view.getText().toString());
        assertEquals(1, ends[0]);

        view.rollTo("Free");
        // The text is already "Free" with no looper run, so no roll is waited on for this change.
        assertEquals("Free", view.getText().toString());
    }
}
