package com.tormelin.vip.booklist;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.netprotocol.response.LinkRowsResponse;
import com.tormelin.zone.RowsActivity;

/**
 * The books a VIP reads without buying their chapters, under the title the link gives.
 */
public class VipBoolListActivity extends RowsActivity {
    /** No file gives the number of the VIP book list: chosen. */
    public static final int PROTOCOL = 1075;
    public static final String EXTRA_TITLE = "title";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public void start(Activity activity, String title) {
            if (activity != null) {
                activity.startActivity(new Intent(activity, VipBoolListActivity.class).putExtra(EXTRA_TITLE, title));
            }
        }
    }

    @Override
    protected CharSequence pageTitle() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        return TextUtils.isEmpty(title) ? getString(R.string.s8_links_vip_books) : title;
    }

    @Override
    protected int protocol() {
        return PROTOCOL;
    }

    @Override
    protected CharSequence rowDetail(LinkRowsResponse.Row row) {
        return getString(R.string.s8_links_vip_chapters, row.detail, row.number);
    }
}
