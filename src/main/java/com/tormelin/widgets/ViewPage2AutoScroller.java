/*
 * Advances a ViewPager2 one page at a time on a timer posted to the pager itself. Each schedule
 * call cancels any pending step before posting a new one, and each step schedules the next after
 * it runs. A drag or a reattach starts the countdown again, while detaching cancels it. The pager
 * never wraps past its last page: at the end the step only waits again.
 */
package com.tormelin.widgets;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Turns a pager to its next page every interval ms (DEFAULT_INTERVAL when null) while enabled and
 * on screen; a drag by the user starts the wait again.
 */
public class ViewPage2AutoScroller {
    public static final long DEFAULT_INTERVAL = 3000L;

    private final ViewPager2 pager;
    private final long interval;
    private boolean enabled;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Steps only while enabled, attached and not on the last page; for example, with 5
            // items, item 3 moves to 4 but item 4 stays.
            if (enabled && pager.isAttachedToWindow() && pager.getAdapter() != null
                    && pager.getCurrentItem() + 1 < pager.getAdapter().getItemCount()) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
            schedule();
        }
    };

    public ViewPage2AutoScroller(ViewPager2 pager, Long interval) {
        this.pager = pager;
        this.interval = interval == null ? DEFAULT_INTERVAL : interval;
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    schedule();
                }
            }
        });
        pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                schedule();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                pager.removeCallbacks(next);
            }
        });
    }

    public void setAutoScrollEnabled(boolean enabled) {
        this.enabled = enabled;
        schedule();
    }

    private void schedule() {
        pager.removeCallbacks(next);
        if (enabled) {
            pager.postDelayed(next, interval);
        }
    }
}
