package com.tormelin.zone.bookstore;

import android.content.Context;
import android.view.View;

/**
 * The row that takes the place of a store module no holder can show: it shows nothing.
 */
public class BookStoreEmptyViewHolder extends BookStoreChannelAdapter.ViewHolder<BookStoreItem> {

    public BookStoreEmptyViewHolder(Context context) {
        super(new View(context));
    }

    @Override
    public void bindData(BookStoreItem item, int index) {
        itemView.setVisibility(View.GONE);
    }
}
