/*
 * A fixed gap row of a store page: a full-width view 8 dp high with a plain background colour,
 * which looks the same for every item.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import utils.DimenUtils;

/**
 * The gap between two parts of a store page.
 */
public class BookStoreDividerViewHolder extends BookStoreChannelAdapter.ViewHolder<BookStoreItem> {
    public BookStoreDividerViewHolder(Context context) {
        super(new View(context), 0);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(8)));
        itemView.setBackgroundColor(Color.parseColor("#f4f4f4"));
    }

    /**
     * Nothing to bind: the gap looks alike whatever item it stands for.
     */
    @Override
    public void bindData(BookStoreItem data, int position) {
    }
}
