package com.tormelin.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list adapter whose rows can be picked, at most one at a time: each row has a holder made by
 * createViewHolder and bound with its item; the pick is kept by item (null for none) and
 * survives a new data set only if the new set still holds it.
 */
public abstract class SelectableListAdapter<T, VH extends SelectableListAdapter.ViewHolderBase<T>> extends BaseAdapter {
    public final Context context;
    public final List<T> data = new ArrayList<>();
    public T selectedItem;
    public final int layoutType;

    public SelectableListAdapter(Context context, List<T> data, int layoutType) {
        this.context = context;
        this.layoutType = layoutType;
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public abstract VH createViewHolder(ViewGroup parent, int type);

    public View inflateView(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    public void setDataArray(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        if (selectedItem != null && !data.contains(selectedItem)) {
            selectedItem = null;
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void setSelectItem(T item) {
        selectedItem = item;
        notifyDataSetChanged();
    }

    public boolean isSelected(T item) {
        return item != null && item.equals(selectedItem);
    }

    /** The picked items: the one pick, or none. */
    public List<T> getSelectItems() {
        if (selectedItem == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(selectedItem);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView != null && convertView.getTag() instanceof ViewHolderBase) {
            holder = (VH) convertView.getTag();
        } else {
            holder = createViewHolder(parent, getItemViewType(position));
            holder.itemView.setTag(holder);
        }
        holder.bindData(data.get(position));
        return holder.itemView;
    }

    /** The views of one row, bound with its item. */
    public abstract static class ViewHolderBase<T> {
        public final View itemView;

        public ViewHolderBase(View itemView) {
            this.itemView = itemView;
        }

        public abstract void bindData(T item);
    }
}
