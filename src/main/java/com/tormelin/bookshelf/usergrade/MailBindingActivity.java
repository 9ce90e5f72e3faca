/*
 * Shows one line with the bound e-mail on the shared page layout, all at creation. The address
 * passed in the intent wins, and the signed-in user's address fills in when it is missing.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

import account.UserInfo;
import account.UserSession;

/**
 * The e-mail bound to the account: the one it is opened with (eMail), else the current user's.
 */
public class MailBindingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        ((TextView) findViewById(R.id.g6_page_title)).setText(R.string.g6_title_mail_binding);
        String mail = getIntent().getStringExtra("eMail");
        UserInfo user = UserSession.current;
        // TextUtils.isEmpty treats null and "" alike, so an absent or blank extra both fall back
        // to the user. With no user either, mail stays empty and the none-bound text shows.
        if (TextUtils.isEmpty(mail) && user != null) {
            mail = user.getEmail();
        }
        TextView message = findViewById(R.id.g6_page_message);
        message.setVisibility(View.VISIBLE);
        message.setText(TextUtils.isEmpty(mail) ? getString(R.string.g6_none_bound) : getString(R.string.g6_line_email, mail));
    }
}
