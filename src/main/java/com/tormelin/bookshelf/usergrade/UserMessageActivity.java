/*
 * Fills a RowsActivity list from intent extras instead of from a request. load builds the note and
 * the rows, and rowDetail labels each row. onRowClick sends a row that has a link to the action
 * executor and any other row to its book page.
 */
package com.tormelin.bookshelf.usergrade;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.bookdetail.BookDetailActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.response.LinkRowsResponse;
import com.tormelin.zone.RowsActivity;

import java.util.ArrayList;
import java.util.List;

import resource.NdActionExecutor;

/**
 * A user's profile as the "readusermessage" link hands it on (the answer to 1015 in extras): the
 * nick name, VIP and experience levels, the link to write to them, and their books, each opening
 * its page.
 */
public class UserMessageActivity extends RowsActivity {

    @Override
    protected CharSequence pageTitle() {
        return getIntent().getStringExtra("nickname");
    }

    /**
     * Returns 1015, the protocol whose answer the extras carry; this class's load sends no
     * request.
     */
    @Override
    protected int protocol() {
        return 1015;
    }

    /** Nothing to ask for: the profile came with the intent. */
    @Override
    public void load() {
        // Levels missing from the extras show as 0.
        showNote(getString(R.string.s8_links_profile, getIntent().getIntExtra("viplv", 0),
                getIntent().getIntExtra("explv", 0)));
        List<LinkRowsResponse.Row> books = new ArrayList<>();
        String more = getIntent().getStringExtra("more_link");
        // The write-to row comes first and is the only row with an href. That href is what
        // rowDetail and onRowClick use to tell it apart from book rows.
        if (!TextUtils.isEmpty(more)) {
            LinkRowsResponse.Row write = new LinkRowsResponse.Row();
            write.title = getString(R.string.s8_links_write_to, getIntent().getStringExtra("nickname"));
            write.href = more;
            books.add(write);
        }
        // Anything other than a List in book_pair is ignored. Each element is cast to BookPair, so
        // the list must hold only those.
        Object pairs = getIntent().getSerializableExtra("book_pair");
        if (pairs instanceof List) {
            for (Object pair : (List<?>) pairs) {
                LinkRowsResponse.Row row = new LinkRowsResponse.Row();
                row.title = ((ProtocolData.BookPair) pair).bookName;
                // The book id rides in detail, which onRowClick passes on to the book page.
                row.detail = ((ProtocolData.BookPair) pair).bookId;
                books.add(row);
            }
        }
        // Replaces the rows in place and then tells the list's adapter to redraw them.
        rows.clear();
        rows.addAll(books);
        ((android.widget.BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        message.setVisibility(View.VISIBLE);
    }

    @Override
    protected CharSequence rowDetail(LinkRowsResponse.Row row) {
        // The link row gets an empty detail and every book row gets the same book-of-user label,
        // because book rows keep their id, not display text, in detail.
        return row.href != null ? "" : getString(R.string.s8_links_book_of_user);
    }

    @Override
    protected void onRowClick(LinkRowsResponse.Row row) {
        if (row.href != null) {
            NdActionExecutor.open(this, row.href, null);
        } else {
            BookDetailActivity.start(this, row.detail, false, 0);
        }
    }
}
