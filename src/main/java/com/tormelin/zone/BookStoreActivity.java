package com.tormelin.zone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DataCacheUtil;
import com.tormelin.netprotocol.data.RenewalReminderDisplayVo;
import com.tormelin.netprotocol.response.Response_1214;

import java.io.File;
import java.util.ArrayList;

/**
 * The store tab of the home screen. The store's pages come from the back end, which serves no
 * store protocol here, so the page shows its renewal reminder and says that no store content is
 * kept. Its list's scrolling keeps the home screen from taking a swipe as "back".
 */
public class BookStoreActivity extends BaseActivity {
    /**
     * The code of the store configuration protocol, whose answer is cached for the store links.
     */
    public static final int STORE_CONFIG_CODE = 140;

    private TextView reminderView;
    private ListView listView;
    private boolean slideIntercepted;

    /**
     * Where the answer of the store configuration (its channels) is cached.
     */
    public static String getStoreConfigCacheFilePath() {
        File dir = new File(ApplicationInit.appContext.getCacheDir(), DataCacheUtil.CACHE_DIR);
        return new File(dir, STORE_CONFIG_CODE + "_Response" + STORE_CONFIG_CODE + ".dat").getAbsolutePath();
    }

    /**
     * Shows the reminder's message with its button text, the tap running its link; a null
     * response or one without a stage hides it.
     */
    public static void bindRenewalReminder(final BaseActivity activity, TextView view, Response_1214 response) {
        final RenewalReminderDisplayVo vo = response == null ? null : response.renewalReminder;
        if (vo == null || vo.stage <= 0 || TextUtils.isEmpty(vo.text)) {
            view.setVisibility(View.GONE);
            view.setOnClickListener(null);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(TextUtils.isEmpty(vo.buttonText) ? vo.text : vo.text + "  " + vo.buttonText);
        view.setOnClickListener(TextUtils.isEmpty(vo.ndAction) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.executeNdAction(vo.ndAction);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        ((TextView) findViewById(R.id.g6_page_title)).setText(R.string.g6_title_store);
        reminderView = findViewById(R.id.g6_page_message);
        listView = findViewById(R.id.g6_page_list);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                slideIntercepted = scrollState != SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        refreshStore();
    }

    public void showRenewalReminder(Response_1214 response) {
        if (reminderView != null) {
            bindRenewalReminder(this, reminderView, response);
        }
    }

    /**
     * Loads the store's content again.
     */
    public void refreshStore() {
        ArrayList<String> lines = new ArrayList<>();
        if (!new File(getStoreConfigCacheFilePath()).isFile()) {
            lines.add(getString(R.string.g6_store_empty));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }

    /**
     * True while the store's list is being scrolled.
     */
    public boolean isSlideIntercepted() {
        return slideIntercepted;
    }
}
