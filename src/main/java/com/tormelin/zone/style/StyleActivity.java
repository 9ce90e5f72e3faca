package com.tormelin.zone.style;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;

/**
 * A page that the back end describes (a book list, a topic, a search) at the address it is opened
 * with (code_visit_url): its forms, shown by StyleLayout, which loads them from the address's
 * protocol. A link of the page that is no action (an address of another page) opens that page in
 * its place.
 */
public class StyleActivity extends BaseActivity {
    public static final String EXTRA_URL = "code_visit_url";
    private StyleLayout styleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s9_style_page);
        String title = getIntent().getStringExtra("title");
        TextView titleView = findViewById(R.id.g6_page_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setText(R.string.g6_title_style);
        } else {
            titleView.setText(title);
        }
        styleLayout = findViewById(R.id.s9_style_layout);
        styleLayout.setModelCode(getIntent().getIntExtra(StyleLayout.MODEL_CODE_PARAM, StyleLayout.MODE_NONE));
        styleLayout.setArguments(getIntent().getExtras());
        styleLayout.setDataPullover(ApplicationInit.dataRequester);
        styleLayout.setOnStyleClickListener(new SuperStyleView.StyleClickListener() {
            @Override
            public void onStyleClick(NdDataConst.FormStyle style, String action, View v, Bundle extras) {
                styleLayout.pushUrlDefault(action, true);
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            styleLayout.pushUrlDefault(url, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        styleLayout.resume();
    }

    @Override
    protected void onPause() {
        styleLayout.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        styleLayout.destroy();
        super.onDestroy();
    }
}
