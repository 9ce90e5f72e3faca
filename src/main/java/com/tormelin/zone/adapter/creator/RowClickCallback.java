package com.tormelin.zone.adapter.creator;

import com.tormelin.zone.adapter.AbsRecycleViewHolder;

/**
 * Told when a row of an AbsRecycleViewAdapter is tapped or held.
 */
public interface RowClickCallback<T, H extends AbsRecycleViewHolder<T>> {
    void onItemClick(H holder);

    void onItemLongClick(H holder);
}
