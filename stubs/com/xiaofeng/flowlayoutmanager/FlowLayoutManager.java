package com.xiaofeng.flowlayoutmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the FlowLayoutManager library (not served by any registry): lays a list's items
 * out in rows, left to right, starting a new row where an item no longer fits, each row kept to
 * its alignment. With auto-measure the list takes the height of its rows.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
    private Alignment alignment = Alignment.LEFT;
    private boolean autoMeasure;

    public FlowLayoutManager setAlignment(Alignment alignment) {
        this.alignment = alignment;
        requestLayout();
        return this;
    }

    @Override
    public void setAutoMeasureEnabled(boolean enabled) {
        autoMeasure = enabled;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return autoMeasure;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int rowStart = 0;
        int rowHeight = 0;
        int x = left;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            if (x + w > right && x > left) {
                align(rowStart, getChildCount() - 1, right - x);
                top += rowHeight;
                x = left;
                rowHeight = 0;
                rowStart = getChildCount() - 1;
            }
            layoutDecoratedWithMargins(child, x, top, x + w, top + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        align(rowStart, getChildCount(), right - x);
    }

    /** Moves the children from..to-1 of a row by its free space, as the alignment says. */
    private void align(int from, int to, int free) {
        int shift = alignment == Alignment.RIGHT ? free : alignment == Alignment.CENTER ? free / 2 : 0;
        if (shift <= 0) {
            return;
        }
        for (int i = from; i < to; i++) {
            getChildAt(i).offsetLeftAndRight(shift);
        }
    }
}
