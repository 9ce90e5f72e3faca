/*
 * Renders the items in a horizontal RecyclerView, one centred TextView cell per item. The
 * RecyclerView is found inside the bar's view, or added to it when there is none. The adapter
 * reads the shared items list and the day mode setting at bind time, so setItems, refresh and
 * reset all take effect by rebinding the cells. Before making the bar visible, display also shows
 * or hides a status bar spacer looked up by resource name.
 */
package com.tormelin.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.setting.SettingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's smart bar: a row of actions (book details, bookmark, shortcut, update notice ...)
 * over the page. Each item shows its icon (a drawable named by its selector, in the day or night
 * look) and its text, or its other text while checked; a tap goes to the listener.
 */
public class SmartBar {

    public interface ItemListener {
        void onItemClick(Item item);
    }

    /** One action of the bar; its id tells the listener which. */
    public static class Item {
        public int id;
        /**
         * Resource name handed to ThemeDrawableUtils; null leaves the cell without an icon.
         */
        public String selector;
        public String text;
        /**
         * Shown in place of text while checked; when null, text shows even if checked.
         */
        public String altText;
        public boolean checked;

        public Item(int id) {
            this.id = id;
        }
    }

    public final View view;
    public final RecyclerView recyclerView;
    private final ItemListener listener;
    private List<Item> items;
    private final ItemAdapter adapter = new ItemAdapter();

    public SmartBar(View view, List<Item> items, ItemListener listener) {
        this.view = view;
        // A null list becomes an empty one, so getItemCount never sees null.
        this.items = items == null ? new ArrayList<Item>() : items;
        this.listener = listener;
        RecyclerView found = findRecycler(view);
        // With no RecyclerView under the view, a new one is made. It is attached only when the
        // view is a group; otherwise it stays detached and shows nothing.
        if (found == null) {
            found = new RecyclerView(view.getContext());
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).addView(found, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        recyclerView = found;
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Depth-first search that returns the first RecyclerView it meets, the view itself included.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setItems(List<Item> items) {
        this.items = items == null ? new ArrayList<Item>() : items;
        refresh();
    }

    /** Shows the items again (their texts, checks and the current look). */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /** Redraws the bar in the current day or night look. */
    public void reset() {
        // Refresh runs after the background changes, so each cell's text colour and icon follow
        // the same mode.
        view.setBackgroundColor(SettingManager.getInstance().isDayMode() ? Color.WHITE : Color.parseColor("#262626"));
        refresh();
    }

    public boolean isShowing() {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Shows the bar; showStatus also shows the status bar space above it. */
    public void display(boolean showStatus) {
        // Looked up by name in the app's package; if there is no such id or view, only the bar's
        // own visibility changes.
        int statusId = view.getResources().getIdentifier("status_bar", "id", view.getContext().getPackageName());
        View status = statusId == 0 ? null : view.findViewById(statusId);
        if (status != null) {
            status.setVisibility(showStatus ? View.VISIBLE : View.GONE);
        }
        reset();
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    private final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            // 8 dp rounded to pixels, for example 12 at density 1.5.
            int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics()));
            cell.setPadding(pad, pad, pad, pad);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Captured as final so the click listener set below reports the item bound to this
            // cell.
            final Item item = items.get(position);
            TextView cell = (TextView) holder.itemView;
            boolean dayMode = SettingManager.getInstance().isDayMode();
            cell.setTextColor(dayMode ? Color.parseColor("#333333") : Color.parseColor("#99ffffff"));
            cell.setText(item.checked && item.altText != null ? item.altText : item.text);
            // The icon comes from the named selector in the current mode. The checked state picks
            // its drawable, and an empty state array selects the default.
            Drawable icon = item.selector == null ? null : ThemeDrawableUtils.getDrawable(item.selector, 0, dayMode);
            if (icon != null) {
                icon.setState(item.checked ? new int[]{android.R.attr.state_checked} : new int[0]);
            }
            // Puts the icon above the text; a null icon clears one left on a recycled cell.
            cell.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
