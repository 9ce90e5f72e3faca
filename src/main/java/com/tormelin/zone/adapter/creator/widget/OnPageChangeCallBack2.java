package com.tormelin.zone.adapter.creator.widget;

import androidx.viewpager2.widget.ViewPager2;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A page callback of a ViewPager2 that says which page was chosen (onPageChanged) and on which
 * page the pager came to rest (onPageSettled). attachSlideListener follows one page of a pager
 * for a panel whose height goes with the page: the slide's progress while the pages move, and the
 * start of the page's exposure once the pager rests on it.
 */
public abstract class OnPageChangeCallBack2 extends ViewPager2.OnPageChangeCallback {
    /** A panel that lays itself out again when its pages settle. */
    public interface Callback {
        void onExposeStart();
    }

    /** Hears the slide of a followed page (attachSlideListener). */
    public interface PageChangeListener {
        void onExposeStart();

        void onSlideProgress(float progress);
    }

    /** The same, for the panels that take the progress under this name. */
    public interface PageProgressCallback {
        void onExposeStart();

        void onProgress(float progress);
    }

    private static final Map<ViewPager2, ViewPager2.OnPageChangeCallback> SLIDE_LISTENERS = new WeakHashMap<>();

    private int lastPosition = -1;
    /** The page that the last move of the pages started from. */
    private int scrolledPosition = -1;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrolledPosition = position;
    }

    @Override
    public void onPageSelected(int position) {
        lastPosition = position;
        onPageChanged(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager2.SCROLL_STATE_IDLE && lastPosition >= 0) {
            onPageSettled(lastPosition);
        }
        if (state == ViewPager2.SCROLL_STATE_IDLE && scrolledPosition >= 0) {
            onScrollEnd(scrolledPosition);
        }
    }

    /** A page was chosen. */
    public void onPageChanged(int position) {
    }

    /** The pages came to rest after a move, at position. */
    public void onScrollEnd(int position) {
    }

    /** The pager came to rest on a page. */
    public void onPageSettled(int position) {
    }

    /**
     * Follows the page at position of the pager for the listener, in place of the page followed
     * before: each move of the pages reports how far it is from that page (0 on it, up to 1 a
     * whole page away), and coming to rest starts the exposure.
     */
    public static void attachSlideListener(ViewPager2 pager, final int position, final PageChangeListener listener) {
        if (pager == null || listener == null) {
            return;
        }
        ViewPager2.OnPageChangeCallback old = SLIDE_LISTENERS.remove(pager);
        if (old != null) {
            pager.unregisterOnPageChangeCallback(old);
        }
        ViewPager2.OnPageChangeCallback follow = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int shown, float offset, int offsetPixels) {
                listener.onSlideProgress(slideProgress(position, shown, offset));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    listener.onExposeStart();
                }
            }
        };
        SLIDE_LISTENERS.put(pager, follow);
        pager.registerOnPageChangeCallback(follow);
    }

    /** How far the pages are from the followed page: 0 on it, 1 a page or more away. */
    static float slideProgress(int followed, int shown, float offset) {
        float distance = Math.abs(shown + offset - followed);
        return Math.min(1f, distance);
    }
}
