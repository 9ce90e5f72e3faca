/*
 * Turns touches and the scroll position into a three-state report. onTouchEvent sets dragging
 * while a finger is down or moving and settling once it lifts, then starts idleCheck, which
 * rereads getScrollY every 50 ms until two reads match. setScrollState drops repeated states, so
 * the listener hears each change once. Detaching cancels any pending check.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A NestedScrollView that tells its listener when scrolling starts, flings on and settles, with
 * RecyclerView's SCROLL_STATE_* values: dragging while a finger moves it, settling while it goes on
 * after the finger lifts, idle once the position holds still for one check.
 */
public class CustomNestedScrollView extends NestedScrollView {
    /**
     * Idle is reported only after a whole interval with no movement, so it comes at least 50 ms
     * after the last change in position.
     */
    private static final long IDLE_CHECK_MS = 50L;

    public interface ScrollStateListener {
        void onScrollStateChanged(int state);
    }

    private ScrollStateListener scrollStateListener;
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private int lastCheckedY;

    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            // For example, a lift at y=400 and a check at y=520 store 520 and check again; a next
            // read of 520 reports idle.
            if (getScrollY() == lastCheckedY) {
                setScrollState(RecyclerView.SCROLL_STATE_IDLE);
            } else {
                lastCheckedY = getScrollY();
                postDelayed(this, IDLE_CHECK_MS);
            }
        }
    };

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollStateChangedListener(ScrollStateListener listener) {
        this.scrollStateListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A new touch cancels a check left over from an earlier lift, so it cannot report
                // idle during the drag.
                removeCallbacks(idleCheck);
                setScrollState(RecyclerView.SCROLL_STATE_DRAGGING);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(RecyclerView.SCROLL_STATE_SETTLING);
                // Sampled at the lift so the first check compares against it; removing first keeps
                // a single chain of checks.
                lastCheckedY = getScrollY();
                removeCallbacks(idleCheck);
                postDelayed(idleCheck, IDLE_CHECK_MS);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(idleCheck);
        super.onDetachedFromWindow();
    }

    private void setScrollState(int state) {
        // Every ACTION_MOVE asks for dragging, and this check turns them into one listener call.
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateChanged(state);
        }
    }
}
