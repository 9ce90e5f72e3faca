package com.tormelin.bookshelf;

import android.view.View;
import android.view.ViewStub;

/**
 * A part of a screen that waits in a ViewStub: it is inflated the first time its data asks for it
 * to show, and hidden again when the data no longer does.
 */
public abstract class BasePanel<D> {
    public final ViewStub viewStub;
    public View contentView;
    public D data;

    /**
     * @param layoutId the layout the stub inflates; 0 keeps the one the stub names.
     */
    public BasePanel(ViewStub viewStub, int layoutId) {
        this.viewStub = viewStub;
        if (viewStub != null && layoutId != 0) {
            viewStub.setLayoutResource(layoutId);
        }
    }

    /**
     * Whether the panel shows for this data (the name stays from its callers); by default, any
     * data shows it.
     */
    public boolean isDataEmpty(D data) {
        return data != null;
    }

    public abstract void initViews(View view);

    public abstract void bind(View v, D data);

    public final void setData(D data) {
        this.data = data;
        if (isDataEmpty(data)) {
            if (contentView == null) {
                if (viewStub == null || viewStub.getParent() == null) {
                    return;
                }
                contentView = viewStub.inflate();
                initViews(contentView);
            }
            contentView.setVisibility(View.VISIBLE);
            bind(contentView, data);
        } else if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return contentView != null && contentView.getVisibility() == View.VISIBLE;
    }

    public View findView(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        data = null;
    }
}
