/*
 * Drives ExposeUtils against a real RecyclerView under Robolectric and counts how often its rows
 * report exposure. Each row's holder bumps one shared counter, so the asserted totals show which
 * calls expose the visible rows, which skip rows already reported, and how pausing and resetting
 * change that.
 */
package com.tormelin.zone.adapter.creator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.tracking.Exposable;

@RunWith(RobolectricTestRunner.class)
public class ExposeUtilsTest {

    /**
     * A holder that only counts: every expose call increments the first slot of the array it was
     * given.
     */
    static class Holder extends RecyclerView.ViewHolder implements Exposable {
        final int[] count;

        Holder(View view, int[] count) {
            super(view);
            this.count = count;
        }

        @Override
        public void expose() {
            count[0]++;
        }
    }

    @Test
    public void seenItemsReportOnceUntilTheListIsResetAndNothingWhilePaused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous adapter and every holder it creates bump the same
        // count.
        int[] count = {0};
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<Holder>() {
            @NonNull
            @Override
            public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                // Rows are 100 pixels high in an 800-pixel list, so all three rows are visible at
                // once.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new Holder(view, count);
            }

            @Override
            public void onBindViewHolder(@NonNull Holder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        activity.setContentView(list);
        // Measuring and laying out by hand, then idling the main looper, makes the rows exist as
        // children before any expose call looks for visible items.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();

        ExposeUtils.pauseExpose(list);
        ExposeUtils.exposeVisibleItems(list);
        assertEquals(0, count[0]);

        // After bindExpose all three rows are counted once. The next exposeRecycler adds none
        // because each row was already reported. Only after resetExpose does exposeNow count the
        // three again, giving 3 + 3 = 6.
        ExposeUtils.bindExpose(list);
        assertEquals(3, count[0]);
        ExposeUtils.exposeRecycler(list);
        assertEquals(3, count[0]);
        ExposeUtils.resetExpose(list);
        ExposeUtils.exposeNow(list);
        assertEquals(6, count[0]);
    }
}
