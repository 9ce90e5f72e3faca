package com.tormelin.bookread.text;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import app.tracking.Analytics;

/**
 * Reports where a screen was opened from: the "source" extra its opener gave (a positive number).
 */
public final class SourceTracker {
    public static final String EVENT = "open_source";

    private SourceTracker() {
    }

    public static void report(Activity activity, int source) {
        if (activity == null || source <= 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", activity.getClass().getSimpleName());
        params.put("source", String.valueOf(source));
        Analytics.getInstance().logEvent(activity, EVENT, params);
    }
}
