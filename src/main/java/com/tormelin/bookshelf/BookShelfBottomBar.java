/*
 * Builds the editing bar's three equal-width buttons in code, each tap going straight to the
 * listener, and keeps their labels and enabled state in step with the selection through
 * updateSelection. The bar starts hidden, with nothing selected.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;

import java.util.List;

/**
 * The bar under the shelf while editing: select all (or none), move the selection to the top
 * folder, delete it. Move and delete wait for a selection.
 */
public class BookShelfBottomBar {
    public interface Listener {
        void onSelectAll();

        void onMove();

        void onDelete();
    }

    private final LinearLayout bar;
    private final LinearLayout content;
    private final TextView selectAll;
    private final TextView move;
    private final TextView delete;

    public BookShelfBottomBar(LinearLayout bar, LinearLayout content, Listener listener) {
        this.bar = bar;
        this.content = content;
        Context context = bar.getContext();
        bar.setOrientation(LinearLayout.HORIZONTAL);
        // Buttons are added left to right in this order: select all, move, delete.
        selectAll = add(context, v -> listener.onSelectAll());
        move = add(context, v -> listener.onMove());
        move.setText(R.string.g6_move);
        delete = add(context, v -> listener.onDelete());
        // Sets the first labels and disables move and delete, as with nothing selected.
        updateSelection(null, null);
        bar.setVisibility(View.GONE);
    }

    private TextView add(Context context, View.OnClickListener click) {
        TextView view = new TextView(context);
        // 12 dp in pixels: at a density of 2 the padding is 24 px on each side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(click);
        // Width 0 with weight 1 splits the bar evenly among its buttons.
        bar.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public void setEditMode(boolean editMode) {
        bar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The content is laid out again so it takes or gives back the bar's space.
        content.requestLayout();
    }

    /**
     * The buttons for the selection out of the items shown.
     */
    public void updateSelection(List<BookShelfItem> selected, List<BookShelfItem> items) {
        int count = selected == null ? 0 : selected.size();
        // Select all turns to unselect only when every shown item is selected and the list is not
        // empty: 3 of 3 gives unselect, 0 of 0 gives select all.
        boolean all = items != null && !items.isEmpty() && count == items.size();
        selectAll.setText(all ? R.string.g6_unselect_all : R.string.g6_select_all);
        move.setEnabled(count > 0);
        delete.setEnabled(count > 0);
        // The delete label carries the count, so 2 selected fills the string's number with 2.
        delete.setText(bar.getContext().getString(R.string.g6_delete, count));
    }
}
