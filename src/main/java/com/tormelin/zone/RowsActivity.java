/*
 * Gives the list pages that links open one shared shape. onCreate lays out a title, a message line
 * and a list, then calls load. load sends protocol() to the back end, with the parameters that
 * appendParams adds. The answer refills rows, the one list that both the adapter and the tap
 * handler read, so rows changes only through showRows, which then notifies the adapter. Failures
 * and empty answers go to the message line through showNote.
 */
package com.tormelin.zone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.BaseActivity;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.LinkRowsResponse;

import java.util.ArrayList;
import java.util.List;

import resource.NdActionExecutor;

/**
 * The base of the list pages that links open: it asks the back end for its rows (protocol() with
 * the parameters of appendParams) and lists them, each row's title over its detail; a tapped row
 * runs its link. An empty answer says so, a refused one shows the back end's message.
 */
public abstract class RowsActivity extends BaseActivity {
    protected ListView list;
    protected TextView message;
    protected final List<LinkRowsResponse.Row> rows = new ArrayList<>();

    protected abstract CharSequence pageTitle();

    protected abstract int protocol();

    protected void appendParams(NetWriter writer) {
    }

    /** The second line of a row. */
    protected CharSequence rowDetail(LinkRowsResponse.Row row) {
        return row.detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        ((TextView) findViewById(R.id.g6_page_title)).setText(pageTitle());
        message = findViewById(R.id.g6_page_message);
        list = findViewById(R.id.g6_page_list);
        // The adapter wraps rows itself, so refilling rows in showRows changes what the list shows
        // once it is notified.
        list.setAdapter(createAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows, so position indexes rows directly.
                onRowClick(rows.get(position));
            }
        });
        load();
    }

    /** The adapter of the rows: each row's title over its detail. */
    protected BaseAdapter createAdapter() {
        // simple_list_item_2 gives text1 and text2. The ArrayAdapter's own text in text1 is
        // replaced at once by the row's title.
        return new ArrayAdapter<LinkRowsResponse.Row>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                LinkRowsResponse.Row row = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(row.title);
                ((TextView) view.findViewById(android.R.id.text2)).setText(rowDetail(row));
                return view;
            }
        };
    }

    protected void onRowClick(LinkRowsResponse.Row row) {
        // A row with no link does nothing when tapped.
        if (!TextUtils.isEmpty(row.href)) {
            NdActionExecutor.open(this, row.href, null);
        }
    }

    /** Asks for the rows again. */
    public void load() {
        int code = protocol();
        NetWriter writer = new NetWriter();
        appendParams(writer);
        HttpHelper.Builder<LinkRowsResponse> builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.responseClass = LinkRowsResponse.class;
        builder.protocolCode = code;
        builder.url = writer.url(code);
        builder.callback = new ResponseCallback<LinkRowsResponse>() {
            @Override
            public void onPulled(@Nullable LinkRowsResponse response) {
                // A null response is handled like onError and shows the network error; a refused
                // one shows the back end's errMsg.
                if (response == null || !response.isSuccess()) {
                    showNote(response == null ? getString(R.string.meta_network_error) : response.errMsg);
                    return;
                }
                showRows(response.rows);
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable ex) {
                showNote(getString(R.string.meta_network_error));
            }
        };
        builder.execute();
    }

    protected void showRows(List<LinkRowsResponse.Row> answer) {
        // Clearing before adding keeps repeated loads from stacking up: two loads of 3 rows show 3
        // rows, not 6.
        rows.clear();
        rows.addAll(answer);
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        // An empty answer shows the nothing-yet note. Rows that come back hide any earlier note,
        // such as a network error from a previous load.
        if (rows.isEmpty()) {
            showNote(getString(R.string.s8_links_nothing_yet));
        } else {
            message.setVisibility(View.GONE);
        }
    }

    protected void showNote(CharSequence text) {
        // showNote leaves rows alone, so a failed reload keeps the earlier rows listed under the
        // note.
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }
}
