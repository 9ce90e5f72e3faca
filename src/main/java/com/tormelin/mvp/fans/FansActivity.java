/*
 * Shows a book's fan ranking one page at a time. The page is opened through Companion.tryOpen with
 * the book id as an extra. onCreate asks for the first page, and the scroll listener asks for the
 * next while the presenter reports more and no request is running. The presenter answers through
 * setHasMore, showFansRank, showCurrentUserFans and onLoadFailed. The loading flag is the state
 * shared between the requests and these answers.
 */
package com.tormelin.mvp.fans;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.fans.data.FansRankAdapterData;
import com.tormelin.netprotocol.response.FansRankModel;

import java.util.ArrayList;
import java.util.List;

import fans.rank.FansRankPresenter;
import stat.Network;

/**
 * A book's fans: its readers ranked by the coins they gave it, the first three together at the
 * top, page after page as the list scrolls; the reader's own place, whose tap gives the book a
 * reward.
 */
public class FansActivity extends BaseMvpActivity<FansRankContract.Presenter> implements FansRankContract.View {
    public static final String EXTRA_BOOK_ID = "bookid";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /** Opens the fans of the book that the link names by bookid; false when it names none. */
        public boolean tryOpen(Activity activity, String rawUrl) {
            // A link without a bookid, or a null activity, opens nothing and gives false.
            String bookId = Network.getParam(rawUrl, "bookid");
            if (activity == null || TextUtils.isEmpty(bookId)) {
                return false;
            }
            activity.startActivity(new Intent(activity, FansActivity.class).putExtra(EXTRA_BOOK_ID, bookId));
            return true;
        }
    }

    private final List<FansRankAdapterData> items = new ArrayList<>();
    private ArrayAdapter<FansRankAdapterData> adapter;
    private TextView mine;
    private boolean hasMore;
    private boolean loading;
    private String rewardLink;

    /**
     * A missing or non-numeric extra makes parseLong throw, and the presenter is then given 0.
     */
    private long bookId() {
        try {
            return Long.parseLong(getIntent().getStringExtra(EXTRA_BOOK_ID));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    protected FansRankContract.Presenter createPresenter() {
        return new FansRankPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        ((TextView) findViewById(R.id.g6_page_title)).setText(R.string.s8_links_fans);
        mine = findViewById(R.id.g6_page_message);
        mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does nothing until showCurrentUserFans has given a reward link.
                if (!TextUtils.isEmpty(rewardLink)) {
                    executeNdAction(rewardLink);
                }
            }
        });
        ListView list = findViewById(R.id.g6_page_list);
        adapter = new ArrayAdapter<FansRankAdapterData>(this, android.R.layout.simple_list_item_2, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                FansRankAdapterData data = getItem(position);
                StringBuilder text = new StringBuilder();
                // An entry with a top list shows every fan in it, one line each, under the
                // top-fans caption; an entry without one shows only its own fan and an empty
                // caption.
                for (FansRankModel.FansItem fan : data.top != null ? data.top : java.util.Collections.singletonList(data.item)) {
                    text.append(text.length() == 0 ? "" : "\n").append(getString(R.string.s8_links_fan, fan.rank, fan.nickName, fan.coins));
                }
                ((TextView) view.findViewById(android.R.id.text1)).setText(text);
                ((TextView) view.findViewById(android.R.id.text2)).setText(data.top != null ? getString(R.string.s8_links_top_fans) : "");
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Asks for the next page when the last row is visible; for example, first 15 and
                // visible 5 with total 20 asks. total > 0 keeps an empty list from asking before
                // the first page arrives.
                if (hasMore && !loading && total > 0 && first + visible >= total) {
                    // Set before the call so that further scroll events during the request do not
                    // repeat it; showFansRank and onLoadFailed clear it.
                    loading = true;
                    getPresenter().loadFansRank(false, bookId());
                }
            }
        });
        // The first request is a refresh and is marked loading, so the scroll listener does not
        // start a second request alongside it.
        loading = true;
        getPresenter().loadFansRank(true, bookId());
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void showCurrentUserFans(FansRankModel.FansItem me, String rewardNdaction, String aboutFansRankUrl) {
        rewardLink = rewardNdaction;
        mine.setText(getString(R.string.s8_links_my_place, me.rank, me.coins));
        mine.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFansRank(boolean isRefresh, List<FansRankAdapterData> page, int myRank) {
        loading = false;
        if (isRefresh) {
            // A refresh replaces the list; any other page is added after the rows already shown.
            items.clear();
        }
        items.addAll(page);
        adapter.notifyDataSetChanged();
        // With no place of their own, the reader sees the no-fans text when the list or the first
        // entry's top list is empty; otherwise the line is emptied and hidden.
        if (myRank == 0) {
            mine.setText(items.isEmpty() || items.get(0).top.isEmpty() ? getString(R.string.s8_links_no_fans) : "");
            mine.setVisibility(TextUtils.isEmpty(mine.getText()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onLoadFailed(boolean isRefresh) {
        // Only clears loading, so the next scroll to the end asks again; hasMore stays as it was.
        loading = false;
    }

    /** code is the request's error code (an HTTP status, or -1 offline), not a message's id. */
    @Override
    public void showErrorMessage(int code) {
        // Every error code gets the same network message.
        showMessage(getString(R.string.meta_network_error));
    }
}
