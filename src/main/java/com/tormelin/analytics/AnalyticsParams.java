package com.tormelin.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameters of a page event, as the JSON text that Analytics sends: the position (the
 * event's number on its page), the book it is about and the item's index.
 */
public final class AnalyticsParams {
    private AnalyticsParams() {
    }

    /** The position and the given names and values, in pairs (name, value, name, value ...). */
    public static String build(long position, String... pairs) {
        JSONObject json = new JSONObject();
        try {
            json.put("position", position);
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
            }
        } catch (JSONException e) {
            // Only a null name fails here, and the callers name each value.
        }
        return json.toString();
    }

    public static String create(long position, String bookId, int index) {
        JSONObject json = new JSONObject();
        try {
            json.put("position", position);
            json.put("bookId", bookId == null ? "" : bookId);
            json.put("index", index);
        } catch (JSONException e) {
            // Only a non-finite number fails here, and none is put.
        }
        return json.toString();
    }
}
