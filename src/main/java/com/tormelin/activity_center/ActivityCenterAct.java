package com.tormelin.activity_center;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.tormelin.R;
import com.tormelin.activity_center.adapter.ActivityCenterAdapter;
import com.tormelin.zone.RowsActivity;

/**
 * The activity centre: the activities that run now, each opening its page.
 */
public class ActivityCenterAct extends RowsActivity {
    /** No file gives the number of the activity centre: chosen. */
    public static final int PROTOCOL = 1073;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public void start(Activity activity) {
            if (activity != null) {
                activity.startActivity(new Intent(activity, ActivityCenterAct.class));
            }
        }
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new ActivityCenterAdapter(rows);
    }

    @Override
    protected CharSequence pageTitle() {
        return getString(R.string.s8_links_activity_centre);
    }

    @Override
    protected int protocol() {
        return PROTOCOL;
    }
}
