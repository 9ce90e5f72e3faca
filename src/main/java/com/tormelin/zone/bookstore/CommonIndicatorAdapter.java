/*
 * Draws pager dots as plain views: each bind gives a dot a new rounded GradientDrawable in the
 * picked or normal colour and sets its width to match, while every dot keeps the fixed height.
 * Which dot counts as picked is whatever the adapter's isSelected reports for its item.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

/**
 * The dots under a pager: one per page, the picked page's dot in selectColor and selectWidth wide,
 * the others in normalColor and normalWidth wide, all height high with corners of radius.
 */
public class CommonIndicatorAdapter<T> extends AbsRecycleViewAdapter<T, CommonIndicatorAdapter.DotHolder<T>> {
    private final int selectColor;
    private final int normalColor;
    private final int selectWidth;
    private final int normalWidth;
    private final int height;
    private final int radius;

    public CommonIndicatorAdapter(Context context, int selectColor, int normalColor, int selectWidth,
                                  int normalWidth, int height, int radius) {
        super(context);
        this.selectColor = selectColor;
        this.normalColor = normalColor;
        this.selectWidth = selectWidth;
        this.normalWidth = normalWidth;
        this.height = height;
        this.radius = radius;
    }

    @NonNull
    @Override
    public DotHolder<T> createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
        View dot = new View(context);
        // Dots start at normalWidth; bindData sets the real width each time.
        dot.setLayoutParams(new RecyclerView.LayoutParams(normalWidth, height));
        return new DotHolder<>(dot, this);
    }

    public static class DotHolder<T> extends AbsRecycleViewHolder<T> {
        private final CommonIndicatorAdapter<T> adapter;

        DotHolder(@NonNull View itemView, CommonIndicatorAdapter<T> adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        public void bindData(T item, int index) {
            // Colour and width are both set on every bind, in either case, because a recycled dot
            // that was picked before must return to the normal look; e.g. with widths 24 and 8, a
            // dot moving off the picked page goes back from 24 to 8 px.
            boolean picked = adapter.isSelected(item);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(adapter.radius);
            shape.setColor(picked ? adapter.selectColor : adapter.normalColor);
            itemView.setBackground(shape);
            itemView.getLayoutParams().width = picked ? adapter.selectWidth : adapter.normalWidth;
        }
    }
}
