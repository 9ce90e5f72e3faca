/*
 * Turns each BookShelfItem of the items list into a grid cell. getItemViewType picks book or
 * placeholder, and onCreateViewHolder inflates the matching layout with its BookShelfViewHolder.
 * onBindViewHolder wires the clicks and hands the entry to the holder. The items and selection
 * lists are held by reference, so after changing them callers must call onItemChange or
 * updateDataSetChange for the grid to redraw.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf's grid: a book cell for each book, a blank cover-sized tile for the entries mixed in
 * (the add-book tile, ads); in edit mode a click selects and the cells show their selection.
 */
public class BookShelfRecyclerViewAdapter extends RecyclerView.Adapter<BookShelfRecyclerViewAdapter.Cell> {
    public static final int TYPE_BOOK = 0;
    public static final int TYPE_PLACEHOLDER = 1;

    public interface Listener {
        void onItemClick(View itemView, BookShelfItem item);
    }

    public static class Cell extends RecyclerView.ViewHolder {
        public final BookShelfViewHolder holder;

        public Cell(View view, BookShelfViewHolder holder) {
            super(view);
            this.holder = holder;
            // Runs once per cell before any bind, so the holder's itemView is set by the time bind
            // passes it to bindItem.
            holder.create(view);
        }
    }

    public final Context context;
    public final BookShelfActivity.LayoutMetrics layoutMetrics;
    public List<BookShelfItem> items = new ArrayList<>();
    public List<BookShelfItem> selectItems = new ArrayList<>();
    public boolean edit;
    public String keyword;
    public Listener listener;
    public View.OnLongClickListener longClickListener;

    public BookShelfRecyclerViewAdapter(Context context, BookShelfActivity.LayoutMetrics layoutMetrics) {
        this.context = context;
        this.layoutMetrics = layoutMetrics;
    }

    @Override
    public int getItemViewType(int position) {
        // Only a positive _id counts as a book; an entry with _id 0 or below, such as an ad entry,
        // gets TYPE_PLACEHOLDER.
        return items.get(position)._id > 0 ? TYPE_BOOK : TYPE_PLACEHOLDER;
    }

    @NonNull
    @Override
    public Cell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_BOOK) {
            return new Cell(inflater.inflate(R.layout.shelf_book_layout, parent, false), new ShelfBookHolder(this));
        }
        return new Cell(inflater.inflate(R.layout.shelf_placeholder_layout, parent, false),
                new ShelfPlaceholderHolder(this, layoutMetrics));
    }

    @Override
    public void onBindViewHolder(@NonNull Cell cell, int position) {
        final BookShelfItem item = items.get(position);
        // Stores the entry on the view itself, so code that only has the view can find which entry
        // it shows.
        cell.itemView.setTag(R.id.style_click_wrap_data, item);
        // A fresh listener on each bind captures this position's current entry, so a recycled cell
        // never reports its previous one. The listener field is read at click time, so it may be
        // set after binding.
        cell.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, item);
                }
            }
        });
        // Every cell shares one long-click listener; if it is null, any earlier one is cleared on
        // rebind.
        cell.itemView.setOnLongClickListener(longClickListener);
        cell.holder.bind(item);
        // Exposure is reported only by holders that enabled it, and never while the shelf is in
        // edit mode.
        if (cell.holder.exposureEnabled && !edit) {
            cell.holder.trackExposure();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isEdit() {
        return edit;
    }

    /**
     * Only stores the flag; cells reflect it on their next bind, so a call to updateDataSetChange
     * should follow.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isSelected(BookShelfItem item) {
        // Uses BookShelfItem's equals, so an equal but different instance also counts as selected.
        return selectItems.contains(item);
    }

    public void setSelectItems(List<BookShelfItem> selectItems) {
        // Null becomes an empty list, so isSelected and getSelectItems never meet null; a non-null
        // list is kept, not copied.
        this.selectItems = selectItems == null ? new ArrayList<BookShelfItem>() : selectItems;
    }

    public List<BookShelfItem> getSelectItems() {
        return selectItems;
    }

    /**
     * Shows the list given; the list is kept, not copied, so later changes to it show on the next
     * refresh.
     */
    public void setNewData(List<BookShelfItem> items) {
        this.items = items == null ? new ArrayList<BookShelfItem>() : items;
    }

    public List<BookShelfItem> getItems() {
        return items;
    }

    /**
     * The open folder's class path.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void onItemChange(BookShelfItem item) {
        // Finds the entry by equals; if it is not shown, indexOf gives -1 and nothing is redrawn.
        int index = items.indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public void updateDataSetChange() {
        notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setAdapterListener(Listener listener) {
        this.listener = listener;
    }
}
