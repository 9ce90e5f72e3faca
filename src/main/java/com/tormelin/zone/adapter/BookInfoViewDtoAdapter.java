package com.tormelin.zone.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.R;

/**
 * A list of books in a store row. An unlimited list goes round without end (a carousel): its
 * positions run over a large range, each showing the book at that position modulo the count, and
 * it starts in the middle of that range. Taps on a row go to the item click listener, which finds
 * the row's book under R.id.style_click_wrap_data.
 */
public abstract class BookInfoViewDtoAdapter<T, VH extends AbsRecycleViewHolder<T>> extends AbsRecycleViewAdapter<T, VH> {
    /** The positions an unlimited list spans. */
    private static final int UNLIMITED_COUNT = 10000;
    private boolean unlimited;
    private View.OnClickListener itemClickListener;

    public BookInfoViewDtoAdapter(Context context, int flags) {
        super(context);
    }

    public void setUnlimited(boolean unlimited) {
        this.unlimited = unlimited;
    }

    @Override
    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
        super.setItemClickListener(listener);
    }

    public View.OnClickListener getItemClickListener() {
        return itemClickListener;
    }

    /** The number of books, whichever way the list goes round. */
    public int getRealCount() {
        return getItems().size();
    }

    /**
     * The position in the middle of an unlimited list at which its first book stands (0 for a
     * plain list).
     */
    public int getMidIndex() {
        int count = getRealCount();
        if (!unlimited || count == 0) {
            return 0;
        }
        int mid = UNLIMITED_COUNT / 2;
        return mid - mid % count;
    }

    @Override
    public T getItem(int position) {
        int count = getRealCount();
        if (unlimited && count > 0 && position >= 0) {
            return super.getItem(position % count);
        }
        return super.getItem(position);
    }

    @Override
    public int getItemCount() {
        int count = getRealCount();
        return unlimited && count > 0 ? UNLIMITED_COUNT : count;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        T item = getItem(position);
        int index = getRealCount() == 0 ? position : position % getRealCount();
        onBindViewHolder(holder, item, index, getItemViewType(position));
        if (unlimited) {
            holder.bindData(item, index, position);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, T data, int position, int type) {
        super.onBindViewHolder(holder, data, position, type);
        if (itemClickListener != null) {
            holder.itemView.setTag(R.id.style_click_wrap_data, data);
        }
    }
}
