package com.tormelin.zone;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.R;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.LinkRowsResponse;

/**
 * The coins readers gave a book: each giver with the coins in all, by the latest gift or, sorted
 * as a ranking, most first. A book kept only on this device has none.
 */
public class RewardListActivity extends RowsActivity {
    /** No file gives the number of a book's reward list: chosen. */
    public static final int PROTOCOL = 1078;
    public static final String EXTRA_BOOK_ID = "bookid";
    public static final String EXTRA_RANKING = "sort_ranking";
    public static final String EXTRA_LOCAL = "local_book";

    public static void start(Activity activity, String bookId, boolean isSortRanking, boolean localBook) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, RewardListActivity.class).putExtra(EXTRA_BOOK_ID, bookId)
                    .putExtra(EXTRA_RANKING, isSortRanking).putExtra(EXTRA_LOCAL, localBook));
        }
    }

    @Override
    public void load() {
        if (getIntent().getBooleanExtra(EXTRA_LOCAL, false)) {
            showNote(getString(R.string.s8_links_local_book));
        } else {
            super.load();
        }
    }

    @Override
    protected CharSequence pageTitle() {
        return getString(getIntent().getBooleanExtra(EXTRA_RANKING, false)
                ? R.string.s8_links_reward_ranking : R.string.s8_links_rewards);
    }

    @Override
    protected int protocol() {
        return PROTOCOL;
    }

    @Override
    protected void appendParams(NetWriter writer) {
        writer.append("BookId", getIntent().getStringExtra(EXTRA_BOOK_ID));
        writer.append("Sort", getIntent().getBooleanExtra(EXTRA_RANKING, false) ? 1 : 0);
    }

    @Override
    protected CharSequence rowDetail(LinkRowsResponse.Row row) {
        return getString(R.string.s8_links_amount, row.detail, row.number);
    }
}
