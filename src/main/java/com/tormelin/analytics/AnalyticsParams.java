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
