/*
 * Builds, once at creation, a list of up to two lines on the shared page layout: the account when
 * one is known, then the phone or a none-bound line. Each value is taken from the intent extras
 * first and from the signed-in user second.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

import java.util.ArrayList;
import java.util.List;

import account.UserInfo;
import account.UserSession;

/**
 * The phone bound to the account, with the account it belongs to: from the extras it is opened
 * with (phone, account), else from the current user.
 */
public class PhoneBindingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        ((TextView) findViewById(R.id.g6_page_title)).setText(R.string.g6_title_phone_binding);
        String phone = getIntent().getStringExtra("phone");
        String account = getIntent().getStringExtra("account");
        UserInfo user = UserSession.current;
        // Each value falls back on its own, so an intent that carries only the phone still takes
        // the account from the user.
        if (user != null) {
            if (TextUtils.isEmpty(phone)) {
                phone = user.phone;
            }
            if (TextUtils.isEmpty(account)) {
                account = user.getAccount();
            }
        }
        List<String> lines = new ArrayList<>();
        // The account line is left out when empty, but the phone line is always added, so the list
        // is never empty; e.g. no extras and no user gives the single none-bound line.
        if (!TextUtils.isEmpty(account)) {
            lines.add(getString(R.string.g6_line_account, account));
        }
        lines.add(TextUtils.isEmpty(phone) ? getString(R.string.g6_none_bound) : getString(R.string.g6_line_phone, phone));
        ((ListView) findViewById(R.id.g6_page_list)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }
}
