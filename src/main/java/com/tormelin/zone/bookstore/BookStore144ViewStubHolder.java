package com.tormelin.zone.bookstore;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response141;
import com.tormelin.zone.BookStorePageInfo;

/**
 * The content of a paged store page: as BookStore143ViewStubHolder, and when the list is scrolled
 * to its end while more pages follow, it asks for the next page and adds its rows.
 */
public class BookStore144ViewStubHolder extends BookStore143ViewStubHolder {
    /** Asks the page for its answer: again from the start, or its next page (append). */
    public interface LoadListener {
        void onLoad(boolean isManualRefresh, boolean isNeedCacheCare, boolean append);
    }

    public final LoadListener loadListener;
    public BookStorePageInfo page;
    /** The last page shown, from 1; 0 before any. */
    public int pageIndex;
    public boolean hasMore;
    private boolean loadingMore;

    public BookStore144ViewStubHolder(AsyncViewStub stub, final LoadListener loadListener) {
        super(stub, () -> loadListener.onLoad(true, true, false));
        this.loadListener = loadListener;
    }

    @Override
    public void onBindView(@NonNull View anchorView) {
        super.onBindView(anchorView);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && hasMore && !loadingMore && !recyclerView.canScrollVertically(1)) {
                    loadingMore = true;
                    loadListener.onLoad(true, false, true);
                }
            }
        });
    }

    /** A load ended, answered or not: a next page may be asked for again. */
    @Override
    public void onLoadingFinished() {
        super.onLoadingFinished();
        loadingMore = false;
    }

    public void bindPage(BookStorePageInfo page) {
        this.page = page;
    }

    /**
     * Shows an answer: a next page (append) adds its rows below those shown, any other replaces
     * them.
     */
    public void bindResponse(Response141 answer, boolean append) {
        if (answer == null || !answer.isSuccess()) {
            return;
        }
        pageIndex = Math.max(1, answer.pageIndex);
        hasMore = answer.hasMore;
        if (append && adapter != null && adapter.getItemCount() > 0) {
            adapter.addDataArray(itemsOf(answer));
        } else {
            setData(answer);
        }
    }

    /** The page the request asks for: the next one when it appends, else the first. */
    public void appendParams(NetWriter netWriter, boolean append) {
        netWriter.append("PageIndex", append ? pageIndex + 1 : 1);
    }
}
