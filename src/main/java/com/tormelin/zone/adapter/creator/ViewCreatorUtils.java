package com.tormelin.zone.adapter.creator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List helpers of the view creators.
 */
public final class ViewCreatorUtils {
    private ViewCreatorUtils() {
    }

    /** Binds the list's rows again, as its data (or their picks) changed. */
    public static void refreshRecycler(RecyclerView list) {
        if (list != null && list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }
}
