package analytics;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import app.tracking.EventReporter;

/**
 * Analytics events that carry the properties an ndaction link or a page gives as JSON text.
 */
public final class JsonEvents {
    public static final String EVENT_ACTION = "element_action";

    private JsonEvents() {
    }

    /**
     * A pooled JSON object holding the keys of sensorsData (JSON text; other text gives an empty
     * object); release it to its pool after use.
     */
    public static JSONObject parseJson(String sensorsData) {
        JSONObject json = sensors.SensorsEvents.obtainJson(null);
        sensors.SensorsEvents.mergeSensorsData(sensorsData, json);
        return json;
    }

    /**
     * Reports event with json's properties and the page of the screen behind context.
     */
    public static void trackEvent(Context context, String event, JSONObject json) {
        if (json == null) {
            return;
        }
        sensors.SensorsEvents.putPageInfo(json, sensors.SensorsEvents.getPageInfo(context));
        EventReporter.reportEvent(event, json);
    }

    /**
     * A link's action in element elementId, for its book (may be empty): the options' sensors data
     * with the element, the book and whether the action counts for the whole app (global).
     */
    public static void trackAction(Context context, String bookId, String elementId, boolean global, AutoUnlockOptions options) {
        JSONObject json = parseJson(options == null ? null : options.sensorsData);
        sensors.SensorsEvents.putOptions(json, options);
        if (elementId != null && !elementId.isEmpty()) {
            json.put("element_id", elementId);
        }
        if (bookId != null && !bookId.isEmpty()) {
            json.put("book_id", bookId);
        }
        json.put("global", global);
        trackEvent(context, EVENT_ACTION, json);
    }

    /** A pooled JSON object for an event of element (its element id); release it after report. */
    public static JSONObject createEvent(app.tracking.PayConstants.ElementInfo element) {
        return sensors.SensorsEvents.obtainJson(element == null ? null : element.id);
    }

    /** Adds the page of the screen behind context to json. */
    public static void appendContext(JSONObject json, Context context) {
        sensors.SensorsEvents.putPageInfo(json, sensors.SensorsEvents.getPageInfo(context));
    }

    /** Reports json as a tap on its element. */
    public static void report(JSONObject json) {
        EventReporter.reportEvent(EventReporter.EVENT_ELEMENT_CLICK, json);
    }

    /**
     * Reports event with the properties of the JSON text, the element (may be null) and where in
     * the app it happened (position).
     */
    public static void trackEvent(Context context, String event, String elementId, String properties, String position) {
        JSONObject json = parseJson(properties);
        if (elementId != null && !elementId.isEmpty()) {
            json.put("element_id", elementId);
        }
        json.put("position", position);
        trackEvent(context, event, json);
    }
}
