/*
 * Runs book store page 144, where the content stub holder starts its own loads through
 * requestLoad. A loading flag blocks a second request while one is in flight. Both stub callbacks
 * reach this holder through a weak reference. Answers, page info and extra request parameters all
 * pass to BookStore144ViewStubHolder. The header stub handles status and the reload action, as on
 * page 143.
 */
package com.tormelin.zone.bookstore;

import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.databinding.LayoutBookStoreItem4Binding;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response144;
import com.tormelin.zone.BookStorePageHolder;
import com.tormelin.zone.BookStorePageInfo;

import java.lang.ref.WeakReference;

public class BookStore144Holder extends BookStorePageHolder<Response144> {
    public BookStoreHeaderHolder header;
    /**
     * Set by requestLoad and cleared by onEndLoading, onResponse and onCacheVisibleChanged;
     * loadData neither checks nor sets it.
     */
    public boolean loading = false;
    public BookStore144ViewStubHolder stubHolder;

    public BookStore144Holder() {
        super();
    }

    @Override
    public void onBindView(@NonNull View view) {
        final LayoutBookStoreItem4Binding binding = LayoutBookStoreItem4Binding.bind(view);

        // the callbacks hold this holder only weakly
        WeakReference<BookStore144Holder> holderRef = new WeakReference<>(this);

        header = new BookStoreHeaderHolder(binding.headerStub, new BookStoreHeaderHolder.Listener() {
            @Override
            public void onAction() {
                // Once this holder has been collected, a late header action is ignored.
                BookStore144Holder ref = holderRef.get();
                if (ref == null) {
                    return;
                }

                if (ref.header != null) {
                    ref.header.setData(null);
                }

                ref.reload();
            }
        });

        // Loads from the content area go through requestLoad, so they share the single in-flight
        // gate.
        stubHolder = new BookStore144ViewStubHolder(binding.contentStub, new BookStore144ViewStubHolder.LoadListener() {
            @Override
            public void onLoad(boolean isManualRefresh, boolean isNeedCacheCare, boolean clearImgCache) {
                BookStore144Holder ref = holderRef.get();
                if (ref == null) {
                    return;
                }
                ref.requestLoad(isManualRefresh, isNeedCacheCare, clearImgCache);
            }
        });
    }


    @Override
    public void onBeginLoading() {
        if (stubHolder != null)
            stubHolder.beginLoading();
    }

    @Override
    public void onEndLoading() {
        super.onEndLoading();
        // A load that ended, with an answer or without one, no longer holds up the next.
        loading = false;
        if (stubHolder != null) {
            stubHolder.endLoading();
            stubHolder.expose();
        }
    }

    @Override
    public void onCacheVisibleChanged(boolean visible) {
        // Clears the gate on any cache visibility change, visible or not.
        loading = false;
        if (!visible) {
            if (header != null) {
                header.setData(BookStoreHeaderHolder.EMPTY_DATA);
            }
        }
    }

    /**
     * While a load is in flight, further requestLoad calls are ignored. The flag is cleared when
     * the load ends (onEndLoading, also for a failed one), by onResponse or onCacheVisibleChanged.
     */
    public void requestLoad(boolean needRefresh, boolean isNeedCacheCare, boolean clearImgCache) {
        if (loading) {
            return;
        }
        loading = true;
        // The three flags go to request in the same positions as in refresh and onReload on page
        // 141.
        request(144, needRefresh, isNeedCacheCare, clearImgCache, Response144.class);
    }

    public void onRetry() {
    }

    @Override
    public void onResponse(Response144 answer, boolean isCache) {
        // The gate opens as soon as an answer arrives, before onEndLoading runs.
        loading = false;
        if (stubHolder != null) {
            // The answer goes through even when null, unlike page 143, which returns early on a
            // null answer.
            stubHolder.bindResponse(answer, isCache);
        }
    }

    @Override
    public void inflate2(View view, BookStorePageInfo item) {
        super.inflate2(view, item);
        // stubHolder is used without a null check, so this expects onBindView to have run before
        // inflate2.
        stubHolder.bindPage(item);
    }

    @Override
    public void scrollTop(boolean isScrollTop) {

    }

    @Override
    public void onFillRequest(NetWriter netWriter, boolean empty) {
        if (stubHolder != null) {
            // The content holder adds its own parameters to the outgoing request, using the empty
            // flag passed in.
            stubHolder.appendParams(netWriter, empty);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean isAdded) {
        super.onVisibilityChanged(visible, isAdded);
        if (stubHolder != null) {
            stubHolder.onVisibleChanged(visible, isAdded);
        }
    }

    @Override
    public void loadCache() {
        readCache(144, Response144.class);
    }

    @Override
    public void loadData(boolean needRefresh) {
        request(144, needRefresh, false, false, Response144.class);
    }
}
