package com.tormelin.analytics;

import com.tormelin.ApplicationInit;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Start-up and page events of the app.
 */
public final class Analytics {
    public static final String EVENT_APP_LAUNCH = "app_launch";
    public static final String EVENT_PAGE = "page_event";

    private Analytics() {
    }

    /**
     * The launch gate came up: logged with the number of this launch.
     */
    public static void onAppLaunch() {
        app.tracking.Analytics.getInstance().logEvent(EVENT_APP_LAUNCH, String.valueOf(ApplicationInit.launchCount));
    }

    /**
     * A page event: data is the event's parameters as AnalyticsParams builds them.
     */
    public static void send(String data) {
        app.tracking.Analytics.getInstance().logEvent(EVENT_PAGE, data);
    }

    /**
     * As send, with extra values added to the event; extras may be null.
     */
    public static void sendEvent(String data, Map<String, String> extras) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("data", data);
        if (extras != null) {
            params.putAll(extras);
        }
        app.tracking.Analytics.getInstance().logEvent(ApplicationInit.appContext, EVENT_PAGE, params);
    }
}
