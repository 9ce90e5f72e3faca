package com.tormelin.zone.bookstore;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.creator.ExposeUtils;

import v4.StubViewHolder;

/**
 * A store row of books in a grid of three columns under their heading (the books' covers and
 * names, as the H4 row shows them); a tapped book opens through the row's click handler. The
 * list it shows is handed to the listener as it changes.
 */
public class BookStoreH6ViewStubHolder extends StubViewHolder<BookStoreItem> {
    public final DtoFrameView.DataListener listener;
    public final BookInfoClickHandler clickListener;
    public RecyclerView bookList;
    public BookStoreH4ViewStubHolder.StyleH4Adapter adapter;
    public BookStoreHeaderHolder headerHolder;

    public BookStoreH6ViewStubHolder(AsyncViewStub stub, DtoFrameView.DataListener listener, BookInfoClickHandler clickListener) {
        super(stub, 0);
        this.listener = listener;
        this.clickListener = clickListener;
    }

    @Override
    public void initViews(@NonNull View holderView) {
        bookList = holderView.findViewById(R.id.book_list);
        bookList.setLayoutManager(new GridLayoutManager(holderView.getContext(), 3));
        adapter = new BookStoreH4ViewStubHolder.StyleH4Adapter(holderView.getContext());
        adapter.setItemClickListener(clickListener);
        bookList.setAdapter(adapter);
        headerHolder = new BookStoreHeaderHolder(holderView.findViewById(R.id.header), null);
    }

    @Override
    public void bindView(View anchorView, BookStoreItem data) {
        ProtocolData.BookListViewDto list = data.bookListView;
        adapter.setDataArray(list.books);
        headerHolder.setData(list);
        if (listener != null) {
            listener.onBookListChanged(list);
        }
    }

    @Override
    public void onExposed() {
        headerHolder.expose();
        ExposeUtils.exposeList(bookList);
    }
}
