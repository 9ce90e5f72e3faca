package com.tormelin.zone.bookstore;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.response.Response141;

import z4.ActionRouter;

/**
 * The heading of a store list or page (its HeaderInfoDto: a book list's, or a page answer's),
 * built in its stub when a heading with a title comes. Its action entry runs the listener (a page
 * asks for itself again) or, without one, opens the heading's "more" link.
 */
public class BookStoreHeaderHolder extends AsyncViewStubHolder<Object> {
    /** Data that shows no heading. */
    public static final Object EMPTY_DATA = new Object();

    public interface Listener {
        void onAction();
    }

    public final Listener listener;
    public TextView titleView;
    public TextView actionView;

    public BookStoreHeaderHolder(AsyncViewStub stub, Listener listener) {
        super(stub);
        this.listener = listener;
    }

    /** The heading that data carries: a book list's or a page answer's; null for any other. */
    public static ProtocolData.HeaderInfoDto headerOf(Object data) {
        if (data instanceof ProtocolData.BookListViewDto) {
            return ((ProtocolData.BookListViewDto) data).header;
        }
        if (data instanceof Response141) {
            return ((Response141) data).header;
        }
        return null;
    }

    @Override
    public boolean hasData(Object data) {
        ProtocolData.HeaderInfoDto header = headerOf(data);
        return header != null && !TextUtils.isEmpty(header.title);
    }

    @Override
    public void onBindView(@NonNull View anchorView) {
        titleView = anchorView.findViewById(R.id.store_header_title);
        actionView = anchorView.findViewById(R.id.store_header_action);
        actionView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAction();
                return;
            }
            ProtocolData.HeaderInfoDto header = headerOf(data);
            if (header != null && !TextUtils.isEmpty(header.moreHref)) {
                ActionRouter.execute(v, header.moreHref, null);
            }
        });
    }

    @Override
    public void inflate2(View anchorView, Object data) {
        ProtocolData.HeaderInfoDto header = headerOf(data);
        titleView.setText(header.title);
        boolean action = listener != null || !TextUtils.isEmpty(header.moreHref);
        actionView.setVisibility(action ? View.VISIBLE : View.GONE);
        actionView.setText(listener != null ? R.string.s8_store_refresh : R.string.s8_store_more);
    }
}
