package com.tormelin.frame.inflate;

import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.zone.adapter.creator.ItemBinder;

import app.tracking.Exposable;

/**
 * A part of a row that waits in an AsyncViewStub: its layout is built, on the calling thread, the
 * first time data comes, and it is hidden while the data is null. A tap on it goes to the click
 * listener with this holder, whose root and data are what was tapped.
 */
public abstract class ViewStubHolder<D> implements Exposable {
    public final AsyncViewStub viewStub;
    public View root;
    public D data;
    private ItemBinder<D, ViewStubHolder<D>> clickListener;
    private boolean clickEnabled;
    private boolean exposeEnabled;

    public ViewStubHolder(@NonNull AsyncViewStub viewStub) {
        this.viewStub = viewStub;
    }

    /** Taps go to listener while clickEnabled; exposures while exposeEnabled. */
    public void setClickListenerConfig(ItemBinder<D, ViewStubHolder<D>> listener, boolean clickEnabled, boolean exposeEnabled) {
        this.clickListener = listener;
        this.clickEnabled = clickEnabled;
        this.exposeEnabled = exposeEnabled;
    }

    public void setData(D data) {
        this.data = data;
        if (data == null) {
            if (root != null) {
                root.setVisibility(View.GONE);
            }
            return;
        }
        if (root == null) {
            root = viewStub.inflate();
            root.setOnClickListener(v -> {
                if (clickListener != null && clickEnabled && this.data != null) {
                    clickListener.onItemClick(this);
                }
            });
            onBindView(root);
        }
        root.setVisibility(View.VISIBLE);
        bindData(root, data);
    }

    @Override
    public void expose() {
        if (root != null && data != null && exposeEnabled && clickListener != null) {
            clickListener.onItemExpose(this);
        }
    }

    /** Finds the views, once the layout is built. */
    public abstract void onBindView(@NonNull View root);

    /** Shows data in the built layout. */
    public abstract void bindData(@NonNull View root, @NonNull D data);
}
