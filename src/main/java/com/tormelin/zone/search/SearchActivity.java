/*
 * Searches the store each time the text changes, the keyboard's search key is pressed or the go
 * button is tapped. All three go through search(), which trims the text, records it in asked, and
 * either clears the page or sends the request. Each callback keeps its own query and acts only
 * while that query is still asked, so only the latest query's answer or error reaches the screen.
 * showResult clears the list and shows a message, and it is used both for failures and for
 * searches that find nothing.
 */
package com.tormelin.zone.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DataCallback;
import com.tormelin.common.data.Protocol;
import com.tormelin.common.data.ResponseInfo;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response5001;
import com.tormelin.zone.bookstore.BookStore143ViewStubHolder;
import com.tormelin.zone.bookstore.BookStoreChannelAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The store's search: the words typed go to the back end (the search box's protocol, 5001, with
 * the keyword URL-encoded in the body as Keyword, as the style pages send it), and the books it
 * finds are listed as the store lists them (BookStoreChannelAdapter's rows); a tapped book opens
 * its page. A blank query asks nothing and lists nothing.
 */
public class SearchActivity extends BaseActivity {
    /** The search box's protocol. */
    public static final int SEARCH = 5001;

    private EditText input;
    private TextView message;
    private BookStoreChannelAdapter adapter;
    /** The query whose answer the page waits for; answers of older ones are dropped. */
    private String asked = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s8_search);
        input = findViewById(R.id.search_input);
        message = findViewById(R.id.search_message);
        RecyclerView results = findViewById(R.id.search_results);
        results.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookStoreChannelAdapter(this);
        results.setAdapter(adapter);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit searches. Typing "cat" sends requests for "c", "ca" and "cat"; asked
                // then holds "cat", so answers to the first two are dropped.
                search(s.toString());
            }
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(input.getText().toString());
                // Returning true marks the search action as handled here.
                return true;
            }
            // Other editor actions keep their default handling.
            return false;
        });
        findViewById(R.id.search_go).setOnClickListener(v -> search(input.getText().toString()));
    }

    /** Asks the back end for the books that match text. */
    private void search(String text) {
        // Trimming makes "  cat " and "cat" the same query, and turns text made only of spaces
        // into a blank query.
        final String query = text.trim();
        // asked is set before the blank check, so clearing the box also makes any answer still
        // under way stale, and that answer cannot refill the emptied list.
        asked = query;
        if (query.isEmpty()) {
            adapter.setDataArray(null);
            message.setVisibility(View.GONE);
            return;
        }
        byte[] body;
        try {
            // URLEncoder form-encodes the keyword, so "war and peace" is sent as
            // Keyword=war+and+peace.
            body = ("Keyword=" + URLEncoder.encode(query, "UTF-8")).getBytes(StandardCharsets.UTF_8);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; if it does, the page is left as it is.
            return;
        }
        // The URL comes from NetWriter for protocol 5001, and the keyword travels only in the
        // body.
        ApplicationInit.dataRequester.pullWithBody(Protocol.ACT, SEARCH, new NetWriter().url(SEARCH), Response5001.class,
                new ResponseInfo(), null, new DataCallback<Response5001>() {
                    @Override
                    public void onPulled(int protocolCode, Response5001 answer, ResponseInfo info) {
                        // isFinishing keeps a closing page's views from being changed, and the
                        // query check drops answers to older queries.
                        if (isFinishing() || !query.equals(asked)) {
                            return;
                        }
                        if (answer == null || !answer.isSuccess()) {
                            showResult(getString(R.string.s8_search_failed));
                            return;
                        }
                        // The list is filled before the emptiness check; when nothing is found,
                        // showResult empties it again.
                        adapter.setDataArray(BookStore143ViewStubHolder.itemsOf(answer));
                        boolean found = false;
                        // found becomes true once any list has a book. Lists holding 0 and 3 books
                        // give true; an empty bookList leaves it false and shows the no-results
                        // message.
                        for (ProtocolData.BookListViewDto list : answer.bookList) {
                            found |= !list.books.isEmpty();
                        }
                        if (found) {
                            message.setVisibility(View.GONE);
                        } else {
                            showResult(getString(R.string.s8_search_none, query));
                        }
                    }

                    @Override
                    public void onError(int protocolCode, int errorCode, ResponseInfo info) {
                        // Only the staleness check guards errors, so a failure shows only for the
                        // query still asked.
                        if (query.equals(asked)) {
                            showResult(getString(R.string.s8_search_failed));
                        }
                    }
                }, body);
    }

    /**
     * The list is cleared so old results do not stay next to a failure or no-results message.
     */
    private void showResult(String text) {
        adapter.setDataArray(null);
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }
}
