/*
 * Checks CommentMessageArrow's touch handling around a bubble inflated by an AsyncViewStub. Before
 * inflation a touch is not consumed. Once the bubble shows, any touch hides it, but only a touch
 * inside it returns true, and release also hides it. The parent is measured and laid out by hand
 * at 400 by 400 so the hit tests see real bounds.
 */
package com.tormelin.bookdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tormelin.frame.inflate.AsyncViewStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentMessageArrowTest {
    /**
     * A down event at the current uptime with no meta state, enough to reach the arrow's hit test.
     */
    private static MotionEvent down(float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    @Test
    public void theNextTouchClosesTheBubbleAndOnlyATouchOnItIsUsedUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        AsyncViewStub stub = new AsyncViewStub(activity, android.R.layout.simple_list_item_1);
        // The 100 by 50 slot sits at the top left, so (10, 10) falls in the bubble and (300, 300)
        // outside it.
        parent.addView(stub, new FrameLayout.LayoutParams(100, 50));
        CommentMessageArrow arrow = new CommentMessageArrow(stub, 0);
        // Nothing is inflated yet, so the touch passes through.
        assertFalse(arrow.dispatchTouchEvent(down(10, 10)));

        View bubble = stub.inflate();
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 400);
        // A touch outside hides the bubble but returns false, so the touch still reaches the views
        // below.
        assertFalse(arrow.dispatchTouchEvent(down(300, 300)));
        assertEquals(View.GONE, bubble.getVisibility());

        bubble.setVisibility(View.VISIBLE);
        // Laying out again after showing the bubble gives it bounds for the next hit test.
        parent.layout(0, 0, 400, 400);
        assertTrue(arrow.dispatchTouchEvent(down(10, 10)));
        assertEquals(View.GONE, bubble.getVisibility());

        bubble.setVisibility(View.VISIBLE);
        // release must hide a visible bubble too.
        arrow.release();
        assertEquals(View.GONE, bubble.getVisibility());
    }
}
