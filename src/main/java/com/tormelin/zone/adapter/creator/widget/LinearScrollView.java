/*
 * Keeps one horizontal LinearLayout row inside the scroll view. setData inflates and binds a view
 * for each item into it, then posts startTask, which runs after layout so that getWidth is known,
 * sizes the children and, with two or more items on an attached view, starts tick. tick posts
 * itself again after each move while running is set. stop clears that flag and both pending
 * runnables, and setData, attach and detach all call it first.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of items in a row that scrolls by itself when they don't fit: each item is the view of
 * getItemLayoutId, bound by bindItemView, childWidthRatio of the strip's width wide. The strip
 * waits startDelay seconds, then moves step pixels every speedTimer frames, stops pause seconds
 * at each item, and starts over from the first one after the last.
 */
public abstract class LinearScrollView<T> extends HorizontalScrollView {
    /**
     * Length of one frame in ms: a speedTimer of 3 moves one step every 48 ms.
     */
    private static final long FRAME_MILLIS = 16;

    private final LinearLayout row;
    private final List<T> items = new ArrayList<>();
    private float childWidthRatio = 1.0f;
    private int speedTimer = 1;
    private int step = 1;
    private int startDelay;
    private int pause;
    /**
     * Set in start; it is also the spacing of the pause points in tick.
     */
    private int childWidth;
    private boolean running;
    private final Runnable startTask = this::start;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Scroll range, for example three 300-px children in a 300-px view give 600.
            int max = row.getWidth() - getWidth();
            // The content fits, so the loop ends here; only a later start runs it again.
            if (max <= 0) {
                running = false;
                return;
            }
            int x = getScrollX();
            // At the end it jumps back to 0 and waits pause seconds before moving again.
            if (x >= max) {
                scrollTo(0, 0);
                postDelayed(this, pause * 1000L);
                return;
            }
            int next = Math.min(max, x + step);
            scrollTo(next, 0);
            // A boundary is crossed when the integer division changes: with childWidth 300 and
            // step 4, going from 298 to 302 turns 0 into 1, so it pauses. The guard keeps a zero
            // width from dividing by zero.
            boolean atItem = childWidth > 0 && next / childWidth != x / childWidth;
            postDelayed(this, atItem ? pause * 1000L : speedTimer * FRAME_MILLIS);
        }
    };

    public LinearScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT lets the row grow wider than the view, which is what gives it room to
        // scroll.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @LayoutRes
    public abstract int getItemLayoutId();

    public abstract void bindItemView(T item, View itemView);

    public void setChildWidthRatio(float ratio) {
        // A zero or negative ratio falls back to one item per visible width.
        childWidthRatio = ratio > 0 ? ratio : 1.0f;
    }

    public void setSpeedTimer(int frames) {
        speedTimer = Math.max(1, frames);
    }

    public void setAnimationParams(int step, int startDelay, int pause) {
        // A step of at least one pixel keeps the strip moving; negative delays become 0.
        this.step = Math.max(1, step);
        this.startDelay = Math.max(0, startDelay);
        this.pause = Math.max(0, pause);
    }

    /** Shows the items from position start on, and starts scrolling once laid out. */
    public void setData(List<T> data, int start) {
        stop();
        items.clear();
        row.removeAllViews();
        if (data != null) {
            // Items before start are dropped; a negative start counts as 0, and one past the end
            // leaves the row empty.
            for (int i = Math.max(0, start); i < data.size(); i++) {
                items.add(data.get(i));
            }
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (T item : items) {
            View itemView = inflater.inflate(getItemLayoutId(), row, false);
            bindItemView(item, itemView);
            row.addView(itemView);
        }
        scrollTo(0, 0);
        post(startTask);
    }

    private void start() {
        // For example, 1080 * 0.8 gives 864; a width of 0 before layout leaves the children at
        // their inflated width.
        childWidth = (int) (getWidth() * childWidthRatio);
        if (childWidth > 0) {
            for (int i = 0; i < row.getChildCount(); i++) {
                View child = row.getChildAt(i);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.width = childWidth;
                child.setLayoutParams(params);
            }
        }
        // With one item or none it never scrolls; a detached view waits for onAttachedToWindow to
        // post start again.
        if (items.size() > 1 && isAttachedToWindow()) {
            running = true;
            postDelayed(tick, startDelay * 1000L);
        }
    }

    private void stop() {
        running = false;
        removeCallbacks(tick);
        removeCallbacks(startTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        stop();
        post(startTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        // Taps that land on the row are passed on with this view as the one clicked, and a null
        // listener clears the row's listener too.
        row.setOnClickListener(listener == null ? null : v -> listener.onClick(this));
    }
}
