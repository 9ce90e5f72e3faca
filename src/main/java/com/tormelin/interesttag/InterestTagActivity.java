package com.tormelin.interesttag;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.LinkRowsResponse;
import com.tormelin.zone.RowsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's interests: the store's channels, each chosen or not; a tap chooses or drops one,
 * and the back end keeps the choice.
 */
public class InterestTagActivity extends RowsActivity {
    /** No file gives the number of the interest tags: chosen. */
    public static final int PROTOCOL = 1072;

    public static final Launcher launcher = new Launcher();

    public static final class Launcher {
        private Launcher() {
        }

        public void launch(Activity activity) {
            if (activity != null) {
                activity.startActivity(new Intent(activity, InterestTagActivity.class));
            }
        }
    }

    /** The tags to save with the next request; null asks without saving. */
    private String saving;

    @Override
    protected CharSequence pageTitle() {
        return getString(R.string.s8_links_interest_tags);
    }

    @Override
    protected int protocol() {
        return PROTOCOL;
    }

    @Override
    protected void appendParams(NetWriter writer) {
        if (saving != null) {
            writer.append("Tags", saving);
            saving = null;
        }
    }

    @Override
    protected CharSequence rowDetail(LinkRowsResponse.Row row) {
        return row.number == 1 ? getString(R.string.s8_links_chosen, row.detail) : row.detail;
    }

    @Override
    protected void onRowClick(LinkRowsResponse.Row tapped) {
        List<String> chosen = new ArrayList<>();
        for (LinkRowsResponse.Row row : rows) {
            if ((row.number == 1) != (row == tapped)) {
                chosen.add(row.title);
            }
        }
        saving = TextUtils.join(",", chosen);
        load();
    }
}
