package com.tormelin.zone.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of an AbsRecycleViewAdapter: it keeps the item it was last bound to, and the view type it
 * was made for.
 */
public abstract class AbsRecycleViewHolder<T> extends RecyclerView.ViewHolder {
    private final int viewType;
    private T data;

    public AbsRecycleViewHolder(@NonNull View itemView) {
        this(itemView, 0);
    }

    public AbsRecycleViewHolder(@NonNull View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
    }

    public T getData() {
        return data;
    }

    /** The view type given when the row was made. */
    public int getViewType() {
        return viewType;
    }

    /**
     * Keeps the item, then shows it.
     */
    public void bind(T item, int index) {
        data = item;
        bindData(item, index);
    }

    public abstract void bindData(T item, int index);

    /**
     * Shows the item of a list that goes round (its index among the items, and realPosition the
     * row's place in the list).
     */
    public void bindData(T item, int index, int realPosition) {
        bindData(item, index);
    }

    /**
     * The row was seen. A row that sends an exposure event overrides this; the plain row has no
     * event of its own.
     */
    public void expose() {
    }
}
