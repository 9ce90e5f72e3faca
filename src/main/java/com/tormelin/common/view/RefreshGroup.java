package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that refreshes its content when pulled down: subclasses add their list, call
 * initHeader and setMode, and stopRefresh when the new content has come. A pull starts a refresh
 * only while refreshing is enabled and none runs.
 */
public class RefreshGroup extends FrameLayout {
    private RefreshListener refreshListener;
    private boolean refreshEnable = true;
    private boolean refreshing;
    private int mode;
    private int headerMarginTop;

    public RefreshGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void initHeader() {
        refreshing = false;
    }

    /** The pull directions that refresh (3: both). */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnHeaderViewRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        this.refreshEnable = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh, as a pull down does, when one may start. */
    public void refresh() {
        if (refreshEnable && !refreshing && mode != 0 && refreshListener != null) {
            refreshing = true;
            refreshListener.onRefresh();
        }
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void setHeaderViewMarginTop(int top) {
        headerMarginTop = top;
    }

    public void release() {
        refreshListener = null;
        refreshing = false;
    }

    public interface RefreshListener {
        void onRefresh();

        void onScrollChanged(int position);
    }
}
