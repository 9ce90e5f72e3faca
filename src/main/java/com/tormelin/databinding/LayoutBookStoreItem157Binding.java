/*
 * Wraps a FrameLayout page holding a ForYouRefreshLayout, a ViewPager2 and an AsyncViewStub. The
 * class offers only bind, so the root view must come from elsewhere. bind looks up each child on
 * the root and passes the results straight to the constructor.
 */
package com.tormelin.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.zone.bookstore.x.ForYouRefreshLayout;

/**
 * Holds the views of the layout_book_store_item_157 layout (the store's short-video page), found
 * once by bind.
 */
public final class LayoutBookStoreItem157Binding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ForYouRefreshLayout refreshLayout;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final AsyncViewStub statusStub;

    private LayoutBookStoreItem157Binding(@NonNull FrameLayout rootView, @NonNull ForYouRefreshLayout refreshLayout,
                                          @NonNull ViewPager2 viewPager, @NonNull AsyncViewStub statusStub) {
        this.rootView = rootView;
        this.refreshLayout = refreshLayout;
        this.viewPager = viewPager;
        this.statusStub = statusStub;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutBookStoreItem157Binding bind(@NonNull View rootView) {
        // findViewById also matches the root itself and returns null for an absent id; whatever it
        // returns is stored as is, since this path raises no missing-view exception. The root must
        // be a FrameLayout for the cast to succeed.
        return new LayoutBookStoreItem157Binding((FrameLayout) rootView, rootView.findViewById(R.id.refresh_layout),
                rootView.findViewById(R.id.view_pager), rootView.findViewById(R.id.status_stub));
    }
}
