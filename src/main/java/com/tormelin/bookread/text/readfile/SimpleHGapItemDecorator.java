package com.tormelin.bookread.text.readfile;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a list along its direction: startGap before the first, gap between two,
 * endGap after the last (left to right in a horizontal list, top to bottom in a vertical one).
 * In a vertical grid, gap parts the columns and rowGap the rows.
 */
public class SimpleHGapItemDecorator extends RecyclerView.ItemDecoration {
    public int startGap;
    public int gap;
    public int endGap;
    /** The space between two rows of a grid. */
    public int rowGap;

    public SimpleHGapItemDecorator(int startGap, int gap, int endGap) {
        this.startGap = startGap;
        this.gap = gap;
        this.endGap = endGap;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int before = position == 0 ? startGap : gap;
        int after = position == state.getItemCount() - 1 ? endGap : 0;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        boolean vertical = manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
        if (vertical && manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            int spans = grid.getSpanCount();
            int column = grid.getSpanSizeLookup().getSpanIndex(position, spans);
            int row = grid.getSpanSizeLookup().getSpanGroupIndex(position, spans);
            // Each column gives up the same share of the gaps, so all stay as wide.
            outRect.set(column * gap / spans, row > 0 ? rowGap : 0, gap - (column + 1) * gap / spans, 0);
        } else if (vertical) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    public void setStartGap(int startGap) {
        this.startGap = startGap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setEndGap(int endGap) {
        this.endGap = endGap;
    }
}
