/*
 * Shows a book's gift page. start puts the book id, page source and serial into an intent and
 * opens the page for a result. onCreate then shows the book id and, when a reader is signed in,
 * that reader's gift balance.
 */
package com.tormelin.mvp.gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

import account.UserInfo;
import account.UserSession;

/**
 * The gift page of a book: the book and the gift balance of the signed-in reader. The links and
 * the reader open it for a result (the links with request code 221).
 */
public class GiftSendActivity extends BaseActivity {
    public static final String KEY_BOOK_ID = "bookId";
    public static final String KEY_PAGE_SOURCE = "pageSource";
    public static final String KEY_SERIAL = "serial";

    /**
     * A null activity opens nothing. The request code comes back to the caller's onActivityResult
     * when the page closes.
     */
    public static void start(Activity activity, String bookId, String pageSource, String serial, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GiftSendActivity.class);
        intent.putExtra(KEY_BOOK_ID, bookId);
        intent.putExtra(KEY_PAGE_SOURCE, pageSource);
        intent.putExtra(KEY_SERIAL, serial);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g1_screen);
        ((TextView) findViewById(R.id.w5_screen_title)).setText(R.string.w5_gift_title);
        String bookId = getIntent().getStringExtra(KEY_BOOK_ID);
        UserInfo user = UserSession.current;
        // A missing book id is shown as an empty id rather than the text null.
        String text = getString(R.string.w5_book_id, bookId == null ? "" : bookId);
        // The balance line is added only when UserSession has a current user; otherwise the page
        // shows the book line alone.
        if (user != null) {
            text += "\n" + getString(R.string.w5_gift_balance, user.giftMoney);
        }
        ((TextView) findViewById(R.id.w5_screen_info)).setText(text);
    }
}
