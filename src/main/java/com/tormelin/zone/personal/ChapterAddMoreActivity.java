package com.tormelin.zone.personal;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.R;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.LinkRowsResponse;
import com.tormelin.zone.RowsActivity;

/**
 * A book's update: its chapters, the newest first, each free or with its price; a chapter opens
 * the book.
 */
public class ChapterAddMoreActivity extends RowsActivity {
    /** No file gives the number of a book's chapter update: chosen. */
    public static final int PROTOCOL = 1076;
    public static final String EXTRA_BOOK_ID = "bookId";

    public static void start(Activity activity, String bookId) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, ChapterAddMoreActivity.class).putExtra(EXTRA_BOOK_ID, bookId));
        }
    }

    @Override
    protected CharSequence pageTitle() {
        return getString(R.string.s8_links_book_update);
    }

    @Override
    protected int protocol() {
        return PROTOCOL;
    }

    @Override
    protected void appendParams(NetWriter writer) {
        writer.append("BookId", getIntent().getStringExtra(EXTRA_BOOK_ID));
    }

    @Override
    protected CharSequence rowDetail(LinkRowsResponse.Row row) {
        return row.number == 0 ? getString(R.string.s8_links_free) : getString(R.string.s8_links_coins, row.number);
    }
}
