/*
 * Shows an H4 store row whose content is built inside an AsyncViewStub; binding and exposure both
 * pass straight to BookStoreH4ViewStubHolder, which does the work.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.zone.adapter.AsyncRecycleViewHolder;

/**
 * A store row of books in a sideways grid under their heading, built later through
 * BookStoreH4ViewStubHolder.
 */
public class BookStoreH4ViewHolder extends BookStoreChannelAdapter.ViewHolder2<BookStoreItem> {
    public BookStoreH4ViewStubHolder stubHolder;

    public BookStoreH4ViewHolder(Context context) {
        super(AsyncRecycleViewHolder.createView(context, R.layout.layout_book_store_h4, 0,
                ViewGroup.LayoutParams.WRAP_CONTENT, false), 0);
        // The stub holder gets this row's click handler, made on the first call, so taps on its
        // books read this row's item.
        stubHolder = new BookStoreH4ViewStubHolder((AsyncViewStub) findViewById(R.id.content), getBookClickHandler());
    }

    @Override
    public void bindData(BookStoreItem data, int position) {
        stubHolder.setData(data);
    }

    @Override
    public void expose() {
        stubHolder.expose();
    }
}
