package com.tormelin.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * Makes the view of a list row or reader page: its layout (whose heavy parts wait in
 * AsyncViewStubs), sized for a RecyclerView.
 */
public final class AsyncRecycleViewHolder {
    private AsyncRecycleViewHolder() {
    }

    /**
     * The layout at this width (0 or less: the parent's) and the height its content takes.
     */
    public static View createView(Context context, @LayoutRes int layoutRes, int width) {
        return createView(context, layoutRes, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    /**
     * The layout at this width (0 or less: the parent's) and height. With async the row is an
     * empty frame of that size at once, and the layout is built in the background and put in it.
     */
    public static View createView(Context context, @LayoutRes int layoutRes, int width, int height, boolean async) {
        View view;
        if (async) {
            FrameLayout frame = new FrameLayout(context);
            AsyncViewStub stub = new AsyncViewStub(context, layoutRes);
            frame.addView(stub);
            stub.inflateAsync(new AsyncViewStub.InflateListener<View>() {
                @Override
                public void onViewCreated(View created) {
                }

                @Override
                public void onInflateFinished(View inflated) {
                }
            }, true);
            view = frame;
        } else {
            view = LayoutInflater.from(context).inflate(layoutRes, null, false);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
