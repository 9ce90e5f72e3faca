/*
 * Abstract adapter for a row of small page-indicator bars, one per data item, where the only
 * per-item state is whether a bar is selected. Subclasses supply the selection rule through
 * isSelected, which onBindViewHolder applies to the item view's selected state. The holder's
 * selector background then draws the matching shape.
 */
package com.tormelin.pay.shop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import display.DimenUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

import shape.DrawableUtils;

import viewutil.ActivityUtils;

public abstract class PageIndicatorAdapter<D> extends AbsRecycleViewAdapter<D, PageIndicatorAdapter<D>.ViewHolder> {

    public PageIndicatorAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, D data, int position, int totalItemCount) {
        super.onBindViewHolder(holder, data, position, totalItemCount);

        // Set after the base bind, so the selector switches between the normal and selected shapes
        // on every rebind.
        holder.itemView.setSelected(isSelected(data));
    }

    @Override
    @NonNull
    public ViewHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = new View(parent.getContext());
        // Each bar is a bare View at least 14dp wide and 3dp high; no layout is inflated.
        view.setMinimumWidth(DimenUtils.dp(14));
        view.setMinimumHeight(ActivityUtils.dpToPx(ApplicationInit.applicationContext, 3));
        return new ViewHolder(view);
    }

    /**
     * Declared as an inner class rather than static so it can use the adapter's type parameter D.
     */
    public class ViewHolder extends AbsRecycleViewHolder<D> {
        public ViewHolder(View view) {
            super(view, 0);

            GradientDrawable backgroundForNormal = DrawableUtils.createSolid(view.getContext(), Color.parseColor("#dedede"), 0, 0, ActivityUtils.dpToPx(ApplicationInit.applicationContext, 3));
            GradientDrawable backgroundForSelected = DrawableUtils.createSolid(view.getContext(), Color.parseColor("#FB5A9C"), 0, 0, DimenUtils.dp(3));

            // The normal or selected shape is chosen by the view's selected state.
            ViewCompat.setBackground(view, DrawableUtils.createSelector(backgroundForNormal, backgroundForSelected));
        }

        /**
         * Nothing to bind here, because the selected state set in onBindViewHolder is the bar's
         * only varying property.
         */
        @Override
        public void bindData(D data, int position) {

        }
    }
}
