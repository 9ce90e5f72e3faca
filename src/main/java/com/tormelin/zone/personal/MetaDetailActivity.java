/*
 * Shows a page titled from the entry handed in the intent, or a fixed message title when there is
 * none, and a line with the count of unread messages. The count is read on the shared executor,
 * then shown through runOnUiThread, because views may only be changed on the UI thread.
 */
package com.tormelin.zone.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.net.utils.ExecutorHolder;

/**
 * The page of a personal-center entry (meta_data, a MetaDetailHelper.Entry), such as the user's
 * messages: its title and the count of unread messages kept on the device.
 */
public class MetaDetailActivity extends BaseActivity {
    public static final String EXTRA_META_DATA = "meta_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w5_g6_page);
        Object data = getIntent().getSerializableExtra(EXTRA_META_DATA);
        // A missing extra, or one of another type, becomes null so the fixed title is used.
        MetaDetailHelper.Entry entry = data instanceof MetaDetailHelper.Entry ? (MetaDetailHelper.Entry) data : null;
        TextView title = findViewById(R.id.g6_page_title);
        // An entry with an empty title also gets the fixed title.
        if (entry != null && !TextUtils.isEmpty(entry.title)) {
            title.setText(entry.title);
        } else {
            title.setText(R.string.g6_title_message);
        }
        final TextView message = findViewById(R.id.g6_page_message);
        // The database count runs off the main thread so onCreate does not wait for it.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final int unread = MessageMetaDBHelper.countNoRead();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The message line stays in its layout state until the count is known.
                        message.setVisibility(View.VISIBLE);
                        message.setText(getString(R.string.g6_unread_messages, unread));
                    }
                });
            }
        });
    }
}
