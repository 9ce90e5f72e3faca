/*
 * RecyclerView holder for the H5 section: it creates a 330 dp-high async view for
 * layout_book_store_h5 and wraps its content stub in a BookStoreH5ViewStubHolder, to which
 * bindData and expose both forward.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;

import com.tormelin.R;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.adapter.AsyncRecycleViewHolder;

import utils.DimenUtils;

public class BookStoreH5ViewHolder extends BookStoreChannelAdapter.ViewHolder2<BookStoreItem> {
    public BookStoreH5ViewStubHolder stubHolder;

    public BookStoreH5ViewHolder(Context context) {
        super(AsyncRecycleViewHolder.createView(context, R.layout.layout_book_store_h5, 0, DimenUtils.dpToPx(330.0f), false), 0);
        // All three DataListener methods are empty, so data requests, refreshes and list changes
        // from the stub holder go nowhere. Clicks use the channel's book click handler.
        stubHolder = new BookStoreH5ViewStubHolder((AsyncViewStub) findViewById(R.id.content), new DtoFrameView.DataListener() {
            @Override
            public void requestData(int i, NetWriter netWriter, Class cls, ResponseCallback responseCallback) {

            }

            @Override
            public void refresh() {

            }

            @Override
            public void onBookListChanged(ProtocolData.BookListViewDto listViewDto) {

            }
        }, getBookClickHandler());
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
