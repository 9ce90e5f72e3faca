package app.tracking;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

public class LinkInfo {
    /**
     * The campaign link the app was opened from, sent with requests while set.
     */
    public static String activityLink;

    public static final LinkInfo INSTANCE = new LinkInfo();

    /** The last ndaction link the app ran, and when (ms). */
    private volatile String lastLink;
    private volatile long lastLinkTime;

    /** The log entry of a link that runs: the link as written. */
    public String buildEntry(Object params) {
        return params == null ? "" : String.valueOf(params);
    }

    /** Keeps the entry as the last link run, for the events reported after it. */
    public void report(String entry) {
        if (entry == null || entry.isEmpty()) {
            return;
        }
        lastLink = entry;
        lastLinkTime = System.currentTimeMillis();
        Log.d("LinkInfo", entry);
    }

    /** Puts the campaign link and the last link run into an event's properties. */
    public void fill(JSONObject properties) {
        if (properties == null) {
            return;
        }
        if (activityLink != null) {
            properties.put("activity_link", activityLink);
        }
        String link = lastLink;
        if (link != null) {
            properties.put("last_link", link);
            properties.put("last_link_time", lastLinkTime);
        }
    }
}
