package com.tormelin.mvp.personal;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.R;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.RowsActivity;

/**
 * An author's page: the books the author wrote (by the author's id, or the author of the book the
 * link came from), each opening its book.
 */
public class AuthorActivity extends RowsActivity {
    /** No file gives the number of the author's page: chosen. */
    public static final int PROTOCOL = 1071;
    public static final String EXTRA_BOOK_ID = "bookid";
    public static final String EXTRA_AUTHOR_ID = "authorid";

    public static void start(Activity activity, String bookId, String authorId) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, AuthorActivity.class)
                    .putExtra(EXTRA_BOOK_ID, bookId).putExtra(EXTRA_AUTHOR_ID, authorId));
        }
    }

    @Override
    protected CharSequence pageTitle() {
        return getString(R.string.s8_links_author, getIntent().getStringExtra(EXTRA_AUTHOR_ID));
    }

    @Override
    protected int protocol() {
        return PROTOCOL;
    }

    @Override
    protected void appendParams(NetWriter writer) {
        writer.append("AuthorId", getIntent().getStringExtra(EXTRA_AUTHOR_ID));
        writer.append("BookId", getIntent().getStringExtra(EXTRA_BOOK_ID));
    }
}
