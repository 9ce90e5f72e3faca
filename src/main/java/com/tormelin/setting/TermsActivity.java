/*
 * Lists the terms of use and the privacy policy, each only when AppConfig gives it a non-empty
 * link, and opens the tapped entry's link through CDWebViewActivity.openUrl. start is the way in
 * from another screen.
 */
package com.tormelin.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.zone.CDWebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user terms: the terms of use and the privacy policy, each opened in the web page.
 */
public class TermsActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, TermsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        ((TextView) findViewById(R.id.g6_page_title)).setText(R.string.s8_setting_terms);
        // names and urls grow in step, so a list position is also an index into urls; urls is
        // final because the click listener captures it.
        final List<String> urls = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (!TextUtils.isEmpty(AppConfig.getTermsUrl())) {
            names.add(getString(R.string.session_user_protocol));
            urls.add(AppConfig.getTermsUrl());
        }
        if (!TextUtils.isEmpty(AppConfig.getPrivacyPolicyUrl())) {
            names.add(getString(R.string.session_user_privacy));
            urls.add(AppConfig.getPrivacyPolicyUrl());
        }
        // With neither link set, the list shows no rows and no click can reach urls.
        ListView list = findViewById(R.id.g6_page_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> CDWebViewActivity.openUrl(this, urls.get(position)));
    }
}
