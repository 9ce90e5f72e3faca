package com.tormelin.zone.bookstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.zone.adapter.AbsRecycleViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a store page: each BookStoreItem is shown by the holder that ViewTypeRegistry
 * registers for its type (BookStoreListViewHolder when none is), bound as it comes on the screen
 * and reported seen when it is attached. The rows tell dataListener of the lists they change.
 */
public class BookStoreChannelAdapter extends RecyclerView.Adapter<BookStoreChannelAdapter.ViewHolder<BookStoreItem>> {
    public final Context context;
    private final List<BookStoreItem> items = new ArrayList<>();
    public DtoFrameView.DataListener dataListener;

    public BookStoreChannelAdapter(Context context) {
        this.context = context;
    }

    public void setDataArray(List<? extends BookStoreItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addDataArray(List<? extends BookStoreItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public List<BookStoreItem> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public ViewHolder<BookStoreItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Object holder = ViewTypeRegistry.createViewHolder(context, viewType);
        ViewHolder<BookStoreItem> row = holder instanceof ViewHolder
                ? (ViewHolder<BookStoreItem>) holder : new BookStoreListViewHolder(context);
        row.dataListener = dataListener;
        return row;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder<BookStoreItem> holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder<BookStoreItem> holder) {
        holder.expose();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A row of a store page, or a store module of another page: it keeps the item it shows, and
     * its taps on books go through its BookInfoClickHandler, which reads the row's item (its books,
     * header and source). A module tells its frame listener of the lists it loads.
     */
    public abstract static class ViewHolder<T> extends AbsRecycleViewHolder<T> {
        public DtoFrameView.DataListener dataListener;
        protected DtoFrameView.FrameListener frameListener;
        private BookInfoClickHandler bookClickHandler;

        public ViewHolder(@NonNull View itemView) {
            this(itemView, 0);
        }

        public ViewHolder(@NonNull View itemView, int flags) {
            super(itemView, flags);
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        public void setFrameListener(DtoFrameView.FrameListener listener) {
            frameListener = listener;
        }

        /** Binds item at position, as the channel list does. */
        public void doBind(T item, int position) {
            bind(item, position);
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        public Context getContext() {
            return itemView.getContext();
        }

        @SuppressWarnings("unchecked")
        public BookInfoClickHandler getBookClickHandler() {
            if (bookClickHandler == null) {
                bookClickHandler = new BookInfoClickHandler(
                        new BookInfoClickHandler.ViewHolderBookInfoProvider((ViewHolder<BookStoreItem>) this));
            }
            return bookClickHandler;
        }
    }

    /** A row whose layout, built ahead, holds the stubs its parts fill as its item comes. */
    public abstract static class ViewHolder2<T> extends ViewHolder<T> {
        public ViewHolder2(@NonNull View itemView, int flags) {
            super(itemView, flags);
        }
    }
}
