/*
 * Shows a book's comments through RowsActivity, which requests protocol 1074 with the BookId from
 * the intent. Comments typed in the input box are posted with protocol 7001. A successful post
 * clears the box and loads the list again, so the new comment appears on the refreshed list.
 * Tapping a row turns it back into a comment item and opens the menu for its writer.
 */
package com.tormelin.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.LinkRowsResponse;
import com.tormelin.netprotocol.response.Response_7001;
import com.tormelin.zone.RowsActivity;
import com.tormelin.zone.ndaction.ActionDispatcher;

import personmenu.CommentItemListener;
import personmenu.PersonMenuPopup;

/**
 * The comments on a book, the newest list of what readers wrote about it; the box below the title
 * posts one (a user action, 7001, with its text). A tapped comment opens the menu of its writer
 * (block, report).
 */
public class CommentListActivity extends RowsActivity implements CommentItemListener {
    /** No file gives the number of a book's comment list: chosen. */
    public static final int PROTOCOL = 1074;
    /**
     * Intent extra that holds the book id; start writes it, and both the list request and the
     * posting request read it.
     */
    public static final String EXTRA_BOOK_ID = "bookid";

    private EditText input;

    public static void start(Activity activity, String bookId) {
        // A null activity starts nothing.
        if (activity != null) {
            activity.startActivity(new Intent(activity, CommentListActivity.class).putExtra(EXTRA_BOOK_ID, bookId));
        }
    }

    private String bookId() {
        return getIntent().getStringExtra(EXTRA_BOOK_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        input = findViewById(R.id.g6_page_input);
        input.setHint(R.string.s8_links_write_comment);
        input.setImeOptions(EditorInfo.IME_ACTION_SEND);
        input.setVisibility(View.VISIBLE);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter can call this once for key down and once for key up. Only the
                // down event posts, or a call with no event, as from the soft keyboard's send
                // action, so one press sends one comment. Returning true marks the action as
                // consumed either way.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                send(v.getText().toString().trim());
                return true;
            }
        });
    }

    @Override
    protected CharSequence pageTitle() {
        return getString(R.string.s8_links_comments);
    }

    @Override
    protected int protocol() {
        return PROTOCOL;
    }

    @Override
    protected void appendParams(NetWriter writer) {
        writer.append("BookId", bookId());
    }

    @Override
    protected void onRowClick(LinkRowsResponse.Row row) {
        // Rows map back to comment fields: number carries the writer's user id, title the nick
        // name and detail the text.
        ProtocolData.Comment_Item item = new ProtocolData.Comment_Item();
        item.userId = row.number;
        item.nickName = row.title;
        item.content = row.detail;
        onCommentItem(item);
    }

    @Override
    public void onCommentItem(ProtocolData.Comment_Item item) {
        // The menu takes the user id as a string.
        new PersonMenuPopup(this, String.valueOf(item.userId)).show();
    }

    /** Posts the text as the signed-in reader's comment on the book, then lists the comments again. */
    private void send(String text) {
        // Blank text sends nothing, and when checkLogin returns false nothing is sent either.
        if (TextUtils.isEmpty(text) || !ActionDispatcher.checkLogin(this)) {
            return;
        }
        NetWriter writer = new NetWriter();
        // The caller trimmed the box text, so surrounding spaces are not posted.
        writer.append("bookid", bookId());
        writer.append("content", text);
        HttpHelper.Builder<Response_7001> builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.responseClass = Response_7001.class;
        builder.protocolId = 7001;
        builder.url = writer.url(7001);
        builder.requestFlag = true;
        builder.callback = new ResponseCallback<Response_7001>() {
            @Override
            public void onPulled(@Nullable Response_7001 value) {
                // Only a success clears the box. On failure the text stays so it can be sent
                // again, and the server's message shows, or a network error when no response came.
                if (value != null && value.isSuccess()) {
                    input.setText("");
                    load();
                } else {
                    ToastUtil.showText(value == null ? getString(R.string.meta_network_error) : value.errMsg);
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable ex) {
                // Transport errors leave the box and the list untouched and only show the network
                // error.
                ToastUtil.showRes(R.string.meta_network_error);
            }
        };
        builder.execute();
    }
}
