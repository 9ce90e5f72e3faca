/*
 * Checks on a Robolectric activity that the page indicator adapter marks as selected only the dot
 * whose item equals the chosen one. It also checks that after the choice moves and the list is
 * redrawn, the earlier dot's view is no longer selected. The RecyclerView is measured and laid out
 * by hand each time, so that its child views exist to inspect.
 */
package com.tormelin.pay.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageIndicatorAdapterTest {
    @Test
    public void theDotOfThePageShownIsSelectedAndARecycledDotLosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView dots = new RecyclerView(activity);
        dots.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // Built as an empty anonymous subclass that overrides nothing, so the dots come from the
        // adapter's own binding.
        PageIndicatorAdapter<String> adapter = new PageIndicatorAdapter<String>(activity) {
        };
        adapter.setDataArray(new String[]{"first", "second", "third"});
        adapter.setSelectItem("second");
        dots.setAdapter(adapter);
        activity.setContentView(dots, new FrameLayout.LayoutParams(600, 100));
        // Measuring and laying out exactly at 600 by 100 pixels makes the layout manager bind all
        // three dots, so each one can be reached through getChildAt.
        dots.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        dots.layout(0, 0, 600, 100);
        assertEquals(3, dots.getChildCount());
        assertFalse(dots.getChildAt(0).isSelected());
        assertTrue(dots.getChildAt(1).isSelected());

        adapter.setSelectItem("third");
        // notifyDataSetChanged only marks the bound views as stale; the second measure and layout
        // pass below rebinds them, so the assertions see the new selection.
        adapter.notifyDataSetChanged();
        dots.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        dots.layout(0, 0, 600, 100);
        assertFalse(dots.getChildAt(1).isSelected());
        assertTrue(dots.getChildAt(2).isSelected());
    }
}
