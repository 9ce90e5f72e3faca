package com.tormelin.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.zone.adapter.creator.HolderCallBack;
import com.tormelin.zone.adapter.creator.RowClickCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items: each row is an AbsRecycleViewHolder bound to its
 * item, and taps on a row go to the holder callbacks, or to the item click listener, which finds
 * the row's item under R.id.style_click_wrap_data. At most one item is picked (the selection);
 * it follows its item when the list is set again.
 */
public abstract class AbsRecycleViewAdapter<T, VH extends AbsRecycleViewHolder<T>> extends RecyclerView.Adapter<VH> {
    protected final Context context;
    private final List<T> items = new ArrayList<>();
    private RowClickCallback<T, VH> holderCallBack;
    private HolderCallBack<T, ? super VH> bindCallBack;
    private View.OnClickListener itemClickListener;
    private int selectPosition = RecyclerView.NO_POSITION;
    private boolean dayMode = true;
    /** Rows loop without end (a banner pager): positions wrap around the items. */
    private boolean unlimited;

    /** The picks when several items are picked at once (setSelectItems); null for one pick. */
    private List<T> picks;

    public AbsRecycleViewAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    public abstract VH createAbsViewHolder(@NonNull ViewGroup parent, int viewType);

    public View inflateView(@LayoutRes int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    /** A row's view with no parent: the list gives it its layout params. */
    public View inflateView(@LayoutRes int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /** As inflateView(layoutId). */
    public View inflate(@LayoutRes int layoutId) {
        return inflateView(layoutId);
    }

    /**
     * The items shown, in order; a change to it shows after the next notify.
     */
    public List<T> getItems() {
        return items;
    }

    /** The items shown, as the pages that set them read them back. */
    public List<T> getDataArray() {
        return items;
    }

    /** The item at position, or null when there is none; looping rows wrap around the items. */
    public T getItem(int position) {
        if (unlimited && position >= 0 && !items.isEmpty()) {
            position %= items.size();
        }
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Loops the rows without end while there are two items or more. */
    public void setUnlimited(boolean unlimited) {
        if (this.unlimited != unlimited) {
            this.unlimited = unlimited;
            notifyDataSetChanged();
        }
    }

    /** Shows list; the picked item stays picked when list holds it too. */
    public void setDataArray(List<T> list) {
        T selected = getItem(selectPosition);
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        selectPosition = selected == null ? RecyclerView.NO_POSITION : items.indexOf(selected);
        notifyDataSetChanged();
    }

    public void setDataArray(T[] array) {
        setDataArray(array == null ? null : java.util.Arrays.asList(array));
    }

    /** Shows list with select picked. */
    public void setDataArray(List<T> list, T select) {
        setDataArray(list);
        setSelectItem(select);
    }

    /**
     * Picks item. Returns whether the pick changed: false when item is null, already picked or
     * not in the list. The caller redraws the list.
     */
    public boolean setSelectItem(T item) {
        int position = item == null ? -1 : items.indexOf(item);
        if (position < 0 || position == selectPosition) {
            return false;
        }
        selectPosition = position;
        return true;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public boolean isSelected(T item) {
        if (picks != null) {
            return picks.contains(item);
        }
        T selected = getItem(selectPosition);
        return selected != null && selected.equals(item);
    }

    /**
     * Several items picked at once (a list of tags): the picks are items, not one position; the
     * list is redrawn by the caller.
     */
    public void setSelectItems(List<T> selected) {
        picks = new ArrayList<>(selected == null ? new ArrayList<T>() : selected);
    }

    /** Picks item among several, or unpicks it when it is picked. */
    public void updateSelectState(T item) {
        if (picks == null) {
            picks = getSelectItems();
        }
        if (!picks.remove(item)) {
            picks.add(item);
        }
    }

    /** The picked items: the one pick, or none; the picks of setSelectItems in their order. */
    public List<T> getSelectItems() {
        if (picks != null) {
            return new ArrayList<>(picks);
        }
        List<T> selected = new ArrayList<>();
        T item = getItem(selectPosition);
        if (item != null) {
            selected.add(item);
        }
        return selected;
    }

    public void updateDataSetChange() {
        notifyDataSetChanged();
    }

    /** Rows bound from now on carry their item and tell listener of taps. */
    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    /** Redraws the rows when the day or night mode they follow changes. */
    public void setDayModeWork(boolean dayMode) {
        if (this.dayMode != dayMode) {
            this.dayMode = dayMode;
            notifyDataSetChanged();
        }
    }

    public void addItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(T item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            if (index == selectPosition) {
                selectPosition = RecyclerView.NO_POSITION;
            } else if (index < selectPosition) {
                selectPosition--;
            }
            notifyItemRemoved(index);
        }
    }

    public void setHolderCallBack(RowClickCallback<T, VH> callback) {
        holderCallBack = callback;
    }

    /** Told of each row bound and each row tapped. */
    public void setHolderCallBack(HolderCallBack<T, ? super VH> callback) {
        bindCallBack = callback;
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
                if (bindCallBack != null) {
                    bindCallBack.onHolderClick(holder);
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
        onBindViewHolder(holder, getItem(position), position, getItemViewType(position));
    }

    /**
     * Binds data at position to holder; type is the row's view type. The row's view carries its
     * item (R.id.style_click_wrap_data) for the taps that a list's own touch handling finds.
     */
    public void onBindViewHolder(VH holder, T data, int position, int type) {
        holder.bind(data, position);
        holder.itemView.setTag(R.id.style_click_wrap_data, data);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(itemClickListener);
        }
        if (bindCallBack != null) {
            bindCallBack.onHolderBind(holder);
        }
    }

    @Override
    public int getItemCount() {
        return unlimited && items.size() > 1 ? Integer.MAX_VALUE : items.size();
    }
}
