/*
 * RecyclerView holder for the H6 section: a 372 dp-high async view for layout_book_store_h6 whose
 * content stub is driven by a BookStoreH6ViewStubHolder, with bindData and expose forwarded to it.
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

public class BookStoreH6ViewHolder extends BookStoreChannelAdapter.ViewHolder2<BookStoreItem> {
    public BookStoreH6ViewStubHolder stubHolder;

    public BookStoreH6ViewHolder(Context context) {
        super(AsyncRecycleViewHolder.createView(context, R.layout.layout_book_store_h6, 0, DimenUtils.dpToPx(372.0f), false), 0);

        stubHolder = new BookStoreH6ViewStubHolder((AsyncViewStub) findViewById(R.id.content), new DtoFrameView.DataListener() {
            @Override
            public void requestData(int i, NetWriter netWriter, Class cls, ResponseCallback responseCallback) {

            }

            @Override
            public void refresh() {

            }

            @Override
            public void onBookListChanged(ProtocolData.BookListViewDto listViewDto) {
                // Only list changes leave this holder. They go to the outer dataListener, which is
                // read at call time, so a listener assigned after construction still receives
                // them; while it is null they are dropped. Requests and refreshes are ignored.
                DtoFrameView.DataListener outerListener = BookStoreH6ViewHolder.this.dataListener;
                if (outerListener != null) {
                    outerListener.onBookListChanged(listViewDto);
                }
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
