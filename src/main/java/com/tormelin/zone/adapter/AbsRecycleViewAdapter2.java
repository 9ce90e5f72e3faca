package com.tormelin.zone.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.zone.adapter.creator.ItemBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list whose rows build their layout late, each through the stub holder H that its item config
 * gives (see AsyncRecycleViewHolder2). At most one row is picked; a picked row is drawn in the
 * selected state. The item binder hears the rows' clicks and exposures.
 */
public abstract class AbsRecycleViewAdapter2<T, H extends AsyncViewStubHolder<T>>
        extends RecyclerView.Adapter<AsyncRecycleViewHolder2<T, H>> {

    /** How a row of one view type is built: its layout, the stub's size and its holder. */
    public static class ItemConfig<H> {
        @LayoutRes
        public final int layoutId;
        public final int width;
        public final int height;
        public final boolean rightNow;
        public final H holder;

        public ItemConfig(@LayoutRes int layoutId, int width, int height, boolean rightNow, H holder) {
            this.layoutId = layoutId;
            this.width = width;
            this.height = height;
            this.rightNow = rightNow;
            this.holder = holder;
        }
    }

    public final Context context;
    public final List<T> items = new ArrayList<>();
    public ItemBinder<T, H> itemBinder;
    public boolean clickEnabled = true;
    public int selectPosition = RecyclerView.NO_POSITION;

    public AbsRecycleViewAdapter2(Context context, ItemBinder<T, H> itemBinder) {
        this.context = context;
        this.itemBinder = itemBinder;
    }

    /** The row of view type type. */
    @NonNull
    public abstract ItemConfig<H> createItemConfig(int type);

    /** Called before each row is bound, for the row's own settings. */
    public void onBindItem(@NonNull AsyncRecycleViewHolder2<T, H> holder) {
    }

    public void setItemBinder(ItemBinder<T, H> itemBinder, boolean clickEnabled) {
        this.itemBinder = itemBinder;
        this.clickEnabled = clickEnabled;
        notifyDataSetChanged();
    }

    public void setDataArray(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        if (selectPosition >= items.size()) {
            selectPosition = RecyclerView.NO_POSITION;
        }
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setSelectPosition(int position) {
        selectPosition = position >= 0 && position < items.size() ? position : RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Picks item. Returns whether the pick changed: false when item is already picked or is not
     * in the list.
     */
    public boolean setSelectItem(T item) {
        int position = items.indexOf(item);
        if (position < 0 || position == selectPosition) {
            return false;
        }
        selectPosition = position;
        return true;
    }

    public boolean isSelected(T item) {
        T selected = getItem(selectPosition);
        return selected != null && selected.equals(item);
    }

    /** The picked items: the one pick, or none. */
    public List<T> getSelectItems() {
        T selected = getItem(selectPosition);
        if (selected == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(selected);
    }

    @NonNull
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public AsyncRecycleViewHolder2<T, H> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemConfig<H> config = createItemConfig(viewType);
        AsyncRecycleViewHolder2<T, H> holder = new AsyncRecycleViewHolder2<>(parent.getContext(), config.layoutId,
                config.width, config.height, config.rightNow, config.holder);
        if (itemBinder != null) {
            config.holder.setClickListenerWithFlag((ItemBinder) itemBinder, clickEnabled);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AsyncRecycleViewHolder2<T, H> holder, int position) {
        onBindViewHolder(holder, items.get(position), position, getItemViewType(position));
    }

    public void onBindViewHolder(AsyncRecycleViewHolder2<T, H> holder, T data, int position, int type) {
        onBindItem(holder);
        holder.bindData(data, position);
        holder.itemView.setSelected(position == selectPosition);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
