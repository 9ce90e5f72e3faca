package com.tormelin.bookread.text.readfile;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spreads the items of a horizontal list over the width it has: the gap between two items is what
 * the width leaves once the items are laid side by side, shared out evenly (no gap when they do
 * not fit). Items not yet laid out are taken as wide as the average of those that are.
 */
public class HGapItemDecorator extends SimpleHGapItemDecorator {
    public HGapItemDecorator() {
        super(0, 0, 0);
    }

    /**
     * Works out the gap of the list for this width; true when it changed (the list is then laid
     * out again), false when it stays or cannot be known yet.
     */
    public static boolean updateGap(RecyclerView list, HGapItemDecorator decorator, int width) {
        if (list == null || decorator == null || width <= 0 || list.getAdapter() == null) {
            return false;
        }
        int count = list.getAdapter().getItemCount();
        int laidOut = list.getChildCount();
        if (count < 2 || laidOut == 0) {
            return false;
        }
        int laidOutWidth = 0;
        for (int i = 0; i < laidOut; i++) {
            View child = list.getChildAt(i);
            laidOutWidth += child.getWidth();
        }
        long itemsWidth = laidOut >= count ? laidOutWidth : (long) laidOutWidth * count / laidOut;
        int gap = (int) Math.max(0, (width - itemsWidth) / (count - 1));
        if (gap == decorator.gap) {
            return false;
        }
        decorator.gap = gap;
        list.invalidateItemDecorations();
        return true;
    }

    public static boolean adjust(RecyclerView list, HGapItemDecorator decorator, int width) {
        return updateGap(list, decorator, width);
    }
}
