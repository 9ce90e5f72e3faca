package com.tormelin.wheel.widget;

import android.content.Context;
import android.view.View;

/**
 * A wheel of items to pick from, as ui.wheel's listeners hear it and its recycler keeps its item
 * views: the adapter that gives the items, and whether the wheel runs round (cyclic), so that
 * positions before the first item wrap to the last.
 */
public class WheelView extends View {
    private WheelViewAdapter viewAdapter;
    private boolean cyclic;

    public WheelView(Context context) {
        super(context);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }
}
