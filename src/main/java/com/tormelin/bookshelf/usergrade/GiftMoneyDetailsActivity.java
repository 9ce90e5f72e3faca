/*
 * Shows the signed-in user's gift coin balance on the shared one-message page layout. onCreate
 * sets the layout and the title once, and onResume fills the message from the user that
 * UserSession holds at that moment.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

import account.UserInfo;
import account.UserSession;

/**
 * The current user's gift coins, as the last login or balance update left them.
 */
public class GiftMoneyDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        ((TextView) findViewById(R.id.g6_page_title)).setText(R.string.g6_title_gift_money);
    }

    /**
     * The message is filled on every resume rather than in onCreate, so returning after a login or
     * a balance change shows what UserSession holds then.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TextView message = findViewById(R.id.g6_page_message);
        message.setVisibility(View.VISIBLE);
        UserInfo user = UserSession.current;
        // Without a signed-in user the page shows the not-logged-in text instead of a balance.
        if (user == null) {
            message.setText(R.string.g6_not_logged_in);
        } else {
            message.setText(getString(R.string.g6_line_gift_coins, user.getGiftMoney()));
        }
    }
}
