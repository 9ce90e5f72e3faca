package com.tormelin.zone.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of an AbsRecycleViewAdapter: it keeps the item it was last bound to.
 */
public abstract class AbsRecycleViewHolder<T> extends RecyclerView.ViewHolder {
    private T data;

    public AbsRecycleViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public T getData() {
        return data;
    }

    /**
     * Keeps the item, then shows it.
     */
    public void bind(T item, int index) {
        data = item;
        bindData(item, index);
    }

    public abstract void bindData(T item, int index);
}
