package com.tormelin.zone.bookstore;

import android.content.Context;

/**
 * The row ViewTypeRegistry registers for its view types; no layout of its own is given, so it
 * shows its list as BookStoreListViewHolder does.
 */
public class BookStoreS17ViewHolder extends BookStoreListViewHolder {
    public BookStoreS17ViewHolder(Context context) {
        super(context);
    }
}
