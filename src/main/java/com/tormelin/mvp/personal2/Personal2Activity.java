package com.tormelin.mvp.personal2;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.mvp.personal.PersonActivity;
import com.tormelin.netprotocol.response.Response_1214;
import com.tormelin.zone.BookStoreActivity;

import account.UserSession;

/**
 * The personal tab of the home screen: the current user's profile and balance, shown again at
 * each resume, with the renewal reminder above it.
 */
public class Personal2Activity extends BaseActivity {
    private TextView reminderView;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        ((TextView) findViewById(R.id.g6_page_title)).setText(R.string.g6_title_personal);
        reminderView = findViewById(R.id.g6_page_message);
        listView = findViewById(R.id.g6_page_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                PersonActivity.profileLines(this, UserSession.current)));
    }

    public void showRenewalReminder(Response_1214 response) {
        if (reminderView != null) {
            BookStoreActivity.bindRenewalReminder(this, reminderView, response);
        }
    }
}
