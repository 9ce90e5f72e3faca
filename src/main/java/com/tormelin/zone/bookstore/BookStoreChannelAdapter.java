package com.tormelin.zone.bookstore;

import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.zone.adapter.AbsRecycleViewHolder;

/**
 * The book store channel's rows, as the pages that embed a store module use them: ViewHolder is a
 * module's holder, made by ViewTypeRegistry.
 */
public class BookStoreChannelAdapter {

    /** A store module's row: binds its item and tells the frame listener of the lists it loads. */
    public abstract static class ViewHolder<T> extends AbsRecycleViewHolder<T> {
        protected DtoFrameView.FrameListener frameListener;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void setFrameListener(DtoFrameView.FrameListener listener) {
            frameListener = listener;
        }

        /** Binds item at position, as the channel list does. */
        public void doBind(T item, int position) {
            bind(item, position);
        }
    }
}
