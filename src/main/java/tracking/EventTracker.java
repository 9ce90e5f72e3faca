package tracking;

import android.util.Log;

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

    /**
     * A caught exception, logged and reported as a diagnostic event.
     */
    public static void reportException(Throwable throwable) {
        EventReporter.reportThrowable(throwable, null, Log.ERROR, "exception");
    }
}
