package com.tormelin.analytics;

import com.tormelin.ApplicationInit;

/**
 * Start-up events of the app.
 */
public final class Analytics {
    public static final String EVENT_APP_LAUNCH = "app_launch";

    private Analytics() {
    }

    /**
     * The launch gate came up: logged with the number of this launch.
     */
    public static void onAppLaunch() {
        app.tracking.Analytics.getInstance().logEvent(EVENT_APP_LAUNCH, String.valueOf(ApplicationInit.launchCount));
    }

    /** An event of a screen position as the page gave it (its position id or a JSON text). */
    public static void send(String event) {
        app.tracking.Analytics.getInstance().logEvent("position", event);
    }
}
