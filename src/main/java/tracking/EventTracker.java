package tracking;

import com.alibaba.fastjson.JSONObject;

import app.tracking.EventReporter;

/**
 * Sends an analytics event with its properties.
 */
public final class EventTracker {
    private EventTracker() {
    }

    public static void trackEvent(String eventName, JSONObject properties) {
        EventReporter.reportEvent(eventName, properties);
    }
}
