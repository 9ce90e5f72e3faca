package com.tormelin.tracking;

import android.view.View;
import android.view.ViewGroup;

import com.tormelin.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the rows of a page that are on screen: each visible row's analytics data (its tag,
 * as the adapter sets it) as one exposure.
 */
public final class ExposureTracker {
    private ExposureTracker() {
    }

    public static void track(View page) {
        List<String> seen = new ArrayList<>();
        collect(page, seen);
        if (!seen.isEmpty()) {
            Analytics.trackExposure(null, seen);
        }
    }

    private static void collect(View view, List<String> seen) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getTag() instanceof String) {
            seen.add((String) view.getTag());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), seen);
            }
        }
    }
}
