package com.tormelin.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.zone.adapter.creator.ViewHolderCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items: each row is an AbsRecycleViewHolder bound to its
 * item, and taps on a row go to the holder callback.
 */
public abstract class AbsRecycleViewAdapter<T, VH extends AbsRecycleViewHolder<T>> extends RecyclerView.Adapter<VH> {
    protected final Context context;
    private final List<T> items = new ArrayList<>();
    /** The item chosen in a list that lets one be chosen (the pay channels). */
    private final List<T> selectItems = new ArrayList<>();
    private ViewHolderCallback<T, VH> holderCallBack;

    public AbsRecycleViewAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    public abstract VH createAbsViewHolder(@NonNull ViewGroup parent, int viewType);

    public View inflateView(@LayoutRes int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    /**
     * The items shown, in order; a change to it shows after the next notify.
     */
    public List<T> getItems() {
        return items;
    }

    public void setDataArray(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(T item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void setHolderCallBack(ViewHolderCallback<T, VH> callback) {
        holderCallBack = callback;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final VH holder = createAbsViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holderCallBack != null) {
                    holderCallBack.onItemClick(holder);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (holderCallBack == null) {
                    return false;
                }
                holderCallBack.onItemLongClick(holder);
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Chooses the item, in place of the one chosen before; false where the list lacks it. */
    public boolean setSelectItem(T item) {
        if (item == null || !items.contains(item)) {
            return false;
        }
        selectItems.clear();
        selectItems.add(item);
        return true;
    }

    public List<T> getSelectItems() {
        return new ArrayList<>(selectItems);
    }

    /** Where the chosen item stands in the list; -1 with none. */
    public int getSelectPosition() {
        return selectItems.isEmpty() ? -1 : items.indexOf(selectItems.get(0));
    }

    public void updateDataSetChange() {
        notifyDataSetChanged();
    }
}
