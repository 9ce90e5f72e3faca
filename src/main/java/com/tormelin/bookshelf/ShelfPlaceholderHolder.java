/*
 * Shows a blank, cover-sized grey tile in the shelf grid. initViews sizes the inner item view from
 * the LayoutMetrics cover width and height and gives it a rounded #f7f7f7 background with the
 * large cover corner radius, and bindItem leaves the tile unchanged because it has no item
 * content.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.R;

import resources.ResourceUtils2;
import shapes.DrawableUtils;

public class ShelfPlaceholderHolder extends BookShelfViewHolder {
    public final BookShelfActivity.LayoutMetrics coverSize;

    public ShelfPlaceholderHolder(BookShelfRecyclerViewAdapter adapter, BookShelfActivity.LayoutMetrics coverSize) {
        super(adapter);
        this.coverSize = coverSize;
    }

    @Override
    public void bindItem(@NonNull View v, BookShelfItem item) {

    }

    @Override
    public void initViews(@NonNull View view) {
        Context context = view.getContext();
        View itemView = view.findViewById(R.id.item);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = coverSize.coverWidth;
        layoutParams.height = coverSize.coverHeight;
        // The dimension is truncated to whole pixels before it is used for the shape's corner.
        int corner = (int) ResourceUtils2.dimen(R.dimen.book_cover_corner_large);
        Drawable placeholderDrawable = DrawableUtils.createShape(context, Color.parseColor("#f7f7f7"), 0, 0, corner);
        itemView.setBackground(placeholderDrawable);
    }
}
