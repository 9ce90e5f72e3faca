package com.tormelin.zone.bookstore;

import android.content.Context;

/**
 * The row ViewTypeRegistry registers for its view types; no layout of its own is given, so it
 * shows its list as BookStoreListViewHolder does.
 */
public class BookStoreA6ViewHolder extends BookStoreListViewHolder {
    public BookStoreA6ViewHolder(Context context) {
        super(context);
    }
}
