package com.tormelin.zone.bookstore;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.response.Response141;
import com.tormelin.zone.adapter.creator.ExposeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a store page: its answer's VIP card and lists, each list a row shown by the
 * holder its style names (BookStoreChannelAdapter), in a list that is refreshed by pulling it
 * down (SwipeRefreshLayout).
 */
public class BookStore143ViewStubHolder extends AsyncViewStubHolder<Response141> {
    public final SwipeRefreshLayout.OnRefreshListener refreshListener;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView list;
    public BookStoreChannelAdapter adapter;

    public BookStore143ViewStubHolder(AsyncViewStub stub, SwipeRefreshLayout.OnRefreshListener refreshListener) {
        super(stub);
        this.refreshListener = refreshListener;
        disableAnimate();
    }

    /** The rows of an answer: its VIP card, then a row for each list. */
    public static List<BookStoreItem> itemsOf(Response141 answer) {
        List<BookStoreItem> items = new ArrayList<>();
        if (answer.vip != null) {
            BookGalneNixItem vip = new BookGalneNixItem();
            vip.vipVo = answer.vip;
            items.add(vip);
        }
        for (ProtocolData.BookListViewDto list : answer.bookList) {
            items.add(new BookStoreItem(list));
        }
        return items;
    }

    @Override
    public void onBindView(@NonNull View anchorView) {
        refreshLayout = anchorView.findViewById(R.id.store_page_refresh);
        list = anchorView.findViewById(R.id.store_page_list);
        list.setLayoutManager(new LinearLayoutManager(anchorView.getContext()));
        adapter = new BookStoreChannelAdapter(anchorView.getContext());
        list.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    public void inflate2(View anchorView, Response141 data) {
        adapter.setDataArray(itemsOf(data));
    }

    @Override
    public void onLoadingFinished() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onExposed() {
        ExposeUtils.exposeList(list);
    }

    /** The page came on the screen, or left it. */
    public void onVisibleChanged(boolean visible, boolean isAdded) {
        if (visible && isAdded) {
            expose();
        }
    }
}
