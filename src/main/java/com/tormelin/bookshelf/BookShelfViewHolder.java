package com.tormelin.bookshelf;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * One cell of the shelf's grid: the adapter makes it for a view it inflated (create) and gives it
 * each entry to show (bind).
 */
public abstract class BookShelfViewHolder {
    public final BookShelfRecyclerViewAdapter adapter;
    public View itemView;
    public BookShelfItem item;
    public boolean exposureEnabled;

    public BookShelfViewHolder(BookShelfRecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The cell reports its exposure (trackExposure) when the shelf shows it.
     */
    public void enableExposure() {
        exposureEnabled = true;
    }

    /**
     * Reports that the cell's entry was seen; cells that report override it.
     */
    public void trackExposure() {
    }

    /**
     * Shows the edit mode and selection of the entry; cells that can be selected override it.
     */
    public void updateEditState(BookShelfItem item) {
    }

    public abstract void initViews(@NonNull View view);

    public abstract void bindItem(@NonNull View v, BookShelfItem item);

    public BookShelfItem getItem() {
        return item;
    }

    public View getItemView() {
        return itemView;
    }

    public final void create(View view) {
        itemView = view;
        initViews(view);
    }

    public final void bind(BookShelfItem item) {
        this.item = item;
        bindItem(itemView, item);
    }
}
