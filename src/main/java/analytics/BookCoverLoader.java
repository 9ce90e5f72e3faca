package analytics;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import app.tracking.EventReporter;

/**
 * Analytics events that carry the properties an ndaction link or a page gives as JSON text.
 */
public final class BookCoverLoader {
    private BookCoverLoader() {
    }

    /**
     * A pooled JSON object holding the keys of sensorsData (JSON text; other text gives an empty
     * object); release it to its pool after use.
     */
    public static JSONObject parseJson(String sensorsData) {
        JSONObject json = sensors.BookCoverLoader.obtainJson(null);
        sensors.BookCoverLoader.mergeSensorsData(sensorsData, json);
        return json;
    }

    /**
     * Reports event with json's properties and the page of the screen behind context.
     */
    public static void trackEvent(Context context, String event, JSONObject json) {
        if (json == null) {
            return;
        }
        sensors.BookCoverLoader.putPageInfo(json, sensors.BookCoverLoader.getPageInfo(context));
        EventReporter.reportEvent(event, json);
    }
}
