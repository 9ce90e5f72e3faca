package com.tormelin.zone.style;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

/**
 * A page that the back end describes (a book list, a topic) at the address it is opened with
 * (code_visit_url). The back end serves no page description here, so the page shows its title and
 * the address it was asked for.
 */
public class StyleActivity extends BaseActivity {
    public static final String EXTRA_URL = "code_visit_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        String title = getIntent().getStringExtra("title");
        TextView titleView = findViewById(R.id.g6_page_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setText(R.string.g6_title_style);
        } else {
            titleView.setText(title);
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            TextView message = findViewById(R.id.g6_page_message);
            message.setVisibility(View.VISIBLE);
            message.setText(url);
        }
    }
}
