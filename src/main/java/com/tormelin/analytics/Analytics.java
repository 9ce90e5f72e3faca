package com.tormelin.analytics;

import com.tormelin.ApplicationInit;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Start-up and page events of the app.
 */
public final class Analytics {
    public static final String EVENT_APP_LAUNCH = "app_launch";
    public static final String EVENT_POSITION = "position";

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
        app.tracking.Analytics.getInstance().logEvent(EVENT_POSITION, event);
    }

    /** A click of a screen element, its event (AnalyticsParams.build) as the page gave it. */
    public static void trackClick(String event) {
        app.tracking.Analytics.getInstance().logEvent("click", event);
    }

    /**
     * Elements seen: the event of the whole (may be null) and one event per item seen (may be
     * null).
     */
    public static void trackExposure(String event, java.util.List<String> itemEvents) {
        if (event != null) {
            app.tracking.Analytics.getInstance().logEvent("exposure", event);
        }
        if (itemEvents != null) {
            for (String item : itemEvents) {
                app.tracking.Analytics.getInstance().logEvent("exposure", item);
            }
        }
    }

    /**
     * As send, with extra values added to the event; extras may be null.
     */
    public static void sendEvent(String event, Map<String, String> extras) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("data", event);
        if (extras != null) {
            params.putAll(extras);
        }
        app.tracking.Analytics.getInstance().logEvent(ApplicationInit.appContext, EVENT_POSITION, params);
    }
}
