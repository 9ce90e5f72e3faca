package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.R;

/**
 * Writes a comment on the book, quoting the passage the reader captured (extra "RECORD_STRING"),
 * or a reply to the user named in "ndAction_username".
 */
public class CommentActivity extends UserDoActivity {
    public static final String EXTRA_RECORD = "RECORD_STRING";
    public static final String EXTRA_USER_NAME = "ndAction_username";

    private boolean isReply() {
        return !TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_USER_NAME));
    }

    @Override
    protected String getCallbackKey() {
        return isReply() ? "replay_comment_callback" : "comment_callback";
    }

    @Override
    protected int getTitleRes() {
        return isReply() ? R.string.w5_g7_reply_title : R.string.w5_g7_comment_title;
    }

    @Override
    protected boolean hasInput() {
        return true;
    }

    @Override
    protected CharSequence getSubtitle() {
        return isReply() ? getString(R.string.w5_g7_reply_to, getIntent().getStringExtra(EXTRA_USER_NAME))
                : getIntent().getStringExtra(EXTRA_RECORD);
    }
}
