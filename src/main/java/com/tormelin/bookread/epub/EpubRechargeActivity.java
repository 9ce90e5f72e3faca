package com.tormelin.bookread.epub;

import android.os.Bundle;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

import account.UserInfo;
import account.UserSession;

/**
 * Opened by the reader when a downloaded epub book needs coins before it can be read: shows the
 * book and the reader's coin balance.
 */
public class EpubRechargeActivity extends BaseActivity {
    public static final String KEY_BOOK_ID = "BookId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g1_screen);
        ((TextView) findViewById(R.id.w5_screen_title)).setText(R.string.w5_epub_recharge_title);
        String bookId = getIntent().getStringExtra(KEY_BOOK_ID);
        String text = getString(R.string.w5_book_id, bookId == null ? "" : bookId);
        UserInfo user = UserSession.current;
        if (user != null) {
            text += "\n" + getString(R.string.w5_epub_recharge_balance, user.money);
        }
        ((TextView) findViewById(R.id.w5_screen_info)).setText(text);
    }
}
