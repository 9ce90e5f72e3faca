package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.db.entity.MessageInfo;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.RowsActivity;
import com.tormelin.zone.ndaction.ActionDispatcher;

/**
 * The messages between the signed-in reader and a user (message_user, a MessageInfo), oldest
 * first; the box sends one. As feedback (isFeedBack), the user is the app's service, and a
 * problem chosen on the page ("toselectproblem") heads the next message.
 */
public class SamsDetailActivity extends RowsActivity implements ProblemSelector.ProblemHandler {
    /** No file gives the number of the message list: chosen. */
    public static final int PROTOCOL_LIST = 1079;
    /** PullConstant.QT_SEND_MESSAGE (waits in common/data). */
    public static final int PROTOCOL_SEND = 0x7D3;

    private EditText input;
    private String problem;
    /** The message to send with the next request; null only asks for the list. */
    private String sending;

    private MessageInfo user() {
        Object user = getIntent().getSerializableExtra("message_user");
        return user instanceof MessageInfo ? (MessageInfo) user : new MessageInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        input = findViewById(R.id.g6_page_input);
        input.setHint(R.string.s8_links_write_message);
        input.setImeOptions(EditorInfo.IME_ACTION_SEND);
        input.setVisibility(View.VISIBLE);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = v.getText().toString().trim();
                if (!TextUtils.isEmpty(text) && ActionDispatcher.checkLogin(SamsDetailActivity.this)) {
                    sending = TextUtils.isEmpty(problem) ? text : "[" + problem + "] " + text;
                    setProblem(null);
                    v.setText("");
                    load();
                }
                return true;
            }
        });
    }

    @Override
    public void setProblem(String problem) {
        this.problem = problem;
        input.setHint(TextUtils.isEmpty(problem) ? getString(R.string.s8_links_write_message) : problem);
    }

    @Override
    protected CharSequence pageTitle() {
        return getIntent().getBooleanExtra("isFeedBack", false) ? getString(R.string.s8_links_feedback)
                : getString(R.string.s8_links_messages_with, user().nickName);
    }

    @Override
    protected int protocol() {
        return sending == null ? PROTOCOL_LIST : PROTOCOL_SEND;
    }

    @Override
    protected void appendParams(NetWriter writer) {
        writer.append("UserId", user().uid);
        if (sending != null) {
            writer.append("Content", sending);
            sending = null;
        }
    }
}
