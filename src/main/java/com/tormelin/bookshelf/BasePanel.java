package com.tormelin.bookshelf;

import android.view.View;
import android.view.ViewStub;

/**
 * A part of a screen that waits in a ViewStub: it is inflated the first time its data asks for it
 * to show, and hidden again when the data no longer does. A panel binds its views either through
 * initViews and bind, or, as the reader's panels do, through bindView, applyTheme and bindState
 * (view and state are then the inflated view and the data).
 */
public abstract class BasePanel<D> {
    public final ViewStub viewStub;
    public View contentView;
    public D data;
    /** The inflated view, as the reader's panels name it (the same as contentView). */
    public View view;
    /** The data shown, as the reader's panels name it (the same as data). */
    public D state;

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
        return hasData(data);
    }

    /** Whether the panel shows for this data, as the welfare panels name it. */
    public boolean hasData(D data) {
        return data != null;
    }

    /** Finds the views once the stub is inflated; by default the reader panel's bindView. */
    public void initViews(View view) {
        initView(view);
    }

    /** As initViews, under the welfare panels' name. */
    public void initView(View view) {
        bindView(view);
    }

    /** Shows the data; by default the reader panel's theme, then its state. */
    public void bind(View v, D data) {
        bindData(v, data);
    }

    /** As bind, under the welfare panels' name. */
    public void bindData(View v, D data) {
        applyTheme();
        bindState(v, data);
    }

    public void bindView(View view) {
    }

    public void bindState(View view, D state) {
    }

    /** Colours the views for the day or night look. */
    public void applyTheme() {
    }

    public void hideKeyboard() {
    }

    public void dismissDialog() {
    }

    /** Shows the panel with this state (setData). */
    public void applyState(D state) {
        setData(state);
    }

    public D getState() {
        return data;
    }

    /** Shows the current state again, in the current look. */
    public void refresh() {
        if (contentView != null && data != null) {
            bind(contentView, data);
        }
    }

    public final void setData(D data) {
        this.data = data;
        this.state = data;
        if (isDataEmpty(data)) {
            if (contentView == null) {
                if (viewStub == null || viewStub.getParent() == null) {
                    return;
                }
                contentView = viewStub.inflate();
                view = contentView;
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
        state = null;
    }
}
