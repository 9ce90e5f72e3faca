package com.tormelin;

import android.app.Activity;
import android.view.View;

/**
 * The activity that shows a view, or null where there is none.
 */
public final class ActivityLookup {
    private ActivityLookup() {
    }

    public static Activity findActivity(View view) {
        return ActivityUtils.getActivity(view);
    }

    public static Activity fromView(View view) {
        return ActivityUtils.getActivity(view);
    }
}
