package com.tormelin.welfare;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.netprotocol.NdDataHelper;

import java.util.ArrayList;
import java.util.List;

import account.UserInfo;
import account.UserSession;
import startup.SignPushHelper;

/**
 * The rewards tab of the home screen: the current user's coins and gift coins, and today's
 * sign-in, which a tap on its line makes when it is still open.
 */
public class WelfareActivity extends BaseActivity {
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        ((TextView) findViewById(R.id.g6_page_title)).setText(R.string.g6_title_welfare);
        listView = findViewById(R.id.g6_page_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo user = UserSession.current;
                if (user != null && position == 0 && NdDataHelper.needSignInTip(user.getUid())) {
                    SignPushHelper.markSigned();
                    refresh();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        List<String> lines = new ArrayList<>();
        UserInfo user = UserSession.current;
        if (user == null) {
            lines.add(getString(R.string.g6_not_logged_in));
        } else {
            lines.add(getString(NdDataHelper.needSignInTip(user.getUid()) ? R.string.g6_sign_now : R.string.g6_sign_done));
            lines.add(getString(R.string.g6_line_coins, user.getMoney()));
            lines.add(getString(R.string.g6_line_gift_coins, user.getGiftMoney()));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }
}
