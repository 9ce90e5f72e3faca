package com.tormelin.analytics;

import app.tracking.Analytics;

/**
 * The app's event log for the start screens; its events go to the app's analytics.
 */
public final class AnalyticsTracker {
    private AnalyticsTracker() {
    }

    public static Analytics getInstance() {
        return Analytics.getInstance();
    }
}
