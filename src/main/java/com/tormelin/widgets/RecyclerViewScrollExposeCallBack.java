package com.tormelin.widgets;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.zone.adapter.creator.ExposeUtils;

/**
 * Reports the items a list shows once a scroll comes to rest.
 */
public class RecyclerViewScrollExposeCallBack extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ExposeUtils.exposeRecycler(recyclerView);
        }
    }
}
