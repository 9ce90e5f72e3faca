package com.tormelin.zone;

import com.tormelin.R;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.LinkRowsResponse;

/**
 * What the readers did for a book (bookid): each kind of user action with how many did it.
 */
public class GiftListActivity extends RowsActivity {
    /** No file gives the number of a book's gift list: chosen. */
    public static final int PROTOCOL = 1077;

    @Override
    protected CharSequence pageTitle() {
        return getString(R.string.s8_links_gifts);
    }

    @Override
    protected int protocol() {
        return PROTOCOL;
    }

    @Override
    protected void appendParams(NetWriter writer) {
        writer.append("BookId", getIntent().getStringExtra("bookid"));
    }

    @Override
    protected CharSequence rowDetail(LinkRowsResponse.Row row) {
        return getString(R.string.s8_links_readers, row.number);
    }
}
