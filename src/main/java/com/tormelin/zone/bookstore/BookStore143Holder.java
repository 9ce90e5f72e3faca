/*
 * Runs book store page 143 with two stub holders: a header that shows status and offers an action,
 * and a content area with pull-to-refresh. Each answer goes to both holders. The content holder
 * gets the loading start and end signals and is exposed after each bind and after each load ends.
 * When the cache is no longer visible, the header is reset to EMPTY_DATA.
 */
package com.tormelin.zone.bookstore;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tormelin.databinding.LayoutBookStoreItem3Binding;
import com.tormelin.netprotocol.response.Response143;
import com.tormelin.zone.BookStorePageHolder;

public class BookStore143Holder extends BookStorePageHolder<Response143> {

    public BookStoreHeaderHolder header;
    public LayoutBookStoreItem3Binding binding;
    public BookStore143ViewStubHolder stubHolder;

    public BookStore143Holder() {
        super();
    }

    @Override
    public void onBindView(@NonNull View view) {
        binding = LayoutBookStoreItem3Binding.bind(view);
        // The header action clears the header first and then reloads, so it shows nothing until a
        // new answer arrives.
        header = new BookStoreHeaderHolder(binding.headerStub, new BookStoreHeaderHolder.Listener() {
            @Override
            public void onAction() {
                if (header != null)
                    header.setData(null);
                reload();
            }
        });
        // Pull-to-refresh requests page 143 with needRefresh and the third flag both true, the
        // same flags as a manual refresh on page 141.
        stubHolder = new BookStore143ViewStubHolder(binding.contentStub, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request(143, true, true, false, Response143.class);
            }
        });
    }

    @Override
    public void onBeginLoading() {
        if (stubHolder != null)
            stubHolder.beginLoading();
    }

    @Override
    public void onResponse(Response143 answer, boolean isCache) {
        // A null answer leaves both holders unchanged.
        if (answer == null) {
            return;
        }
        if (header != null) {
            header.setData(answer);
        }
        if (stubHolder != null) {
            stubHolder.setData(answer);
            // Exposed right after binding, so the newly bound content is reported as shown.
            stubHolder.expose();
        }
    }

    @Override
    public void onEndLoading() {
        super.onEndLoading();
        // The content holder stops its loading indicator and is exposed again whether or not an
        // answer came.
        if (stubHolder != null) {
            stubHolder.endLoading();
            stubHolder.expose();
        }
    }

    @Override
    public void onCacheVisibleChanged(boolean visible) {
        if (!visible) {
            if (header != null)
                header.setData(BookStoreHeaderHolder.EMPTY_DATA);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, boolean isAdded) {
        super.onVisibilityChanged(isVisibleToUser, isAdded);
        if (stubHolder != null) {
            stubHolder.onVisibleChanged(isVisibleToUser, isAdded);
        }
    }

    @Override
    public void scrollTop(boolean isScrollTop) {

    }

    @Override
    public void loadCache() {
        readCache(143, Response143.class);
    }

    @Override
    public void loadData(boolean needRefresh) {
        request(143, needRefresh, false, false, Response143.class);
    }

    public BookStore143Holder(int value) {
    }
}
