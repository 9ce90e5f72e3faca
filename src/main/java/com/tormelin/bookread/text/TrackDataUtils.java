package com.tormelin.bookread.text;

import com.alibaba.fastjson.JSONObject;

/** Helpers for the reader's tracking properties. */
public final class TrackDataUtils {
    private TrackDataUtils() {
    }

    /** Copies the source's properties into the target; a source key replaces the target's. */
    public static void merge(JSONObject target, JSONObject source) {
        if (target == null || source == null) {
            return;
        }
        target.putAll(source);
    }
}
