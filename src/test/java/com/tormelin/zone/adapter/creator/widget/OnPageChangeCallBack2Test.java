/*
 * Checks that OnPageChangeCallBack2 turns the pager's raw select and scroll-state calls into
 * page-changed and page-settled events, and checks the values of its static slideProgress helper.
 */
package com.tormelin.zone.adapter.creator.widget;

import static org.junit.Assert.assertEquals;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;

public class OnPageChangeCallBack2Test {
    @Test
    public void choosingAndRestingOnAPage() {
        final int[] changed = {-1};
        final int[] settled = {-1};
        OnPageChangeCallBack2 callback = new OnPageChangeCallBack2() {
            @Override
            public void onPageChanged(int position) {
                changed[0] = position;
            }

            @Override
            public void onPageSettled(int position) {
                settled[0] = position;
            }
        };
        // Going idle before any page was selected settles nothing, so settled stays -1.
        callback.onPageScrollStateChanged(ViewPager2.SCROLL_STATE_IDLE);
        assertEquals(-1, settled[0]);
        callback.onPageSelected(2);
        callback.onPageScrollStateChanged(ViewPager2.SCROLL_STATE_SETTLING);
        assertEquals(2, changed[0]);
        assertEquals(-1, settled[0]);
        // Only the idle state that follows a selection reports the settled page; the settling
        // state alone left it at -1.
        callback.onPageScrollStateChanged(ViewPager2.SCROLL_STATE_IDLE);
        assertEquals(2, settled[0]);

        // Worked values: arguments (1, 1, 0) give 0; (1, 0, 0.75) give 0.25, which is 1 minus the
        // offset; (0, 3, 0.5) give 1.
        assertEquals(0f, OnPageChangeCallBack2.slideProgress(1, 1, 0f), 0f);
        assertEquals(0.25f, OnPageChangeCallBack2.slideProgress(1, 0, 0.75f), 0.0001f);
        assertEquals(1f, OnPageChangeCallBack2.slideProgress(0, 3, 0.5f), 0f);
    }
}
