package app.tracking;

import com.alibaba.fastjson.JSONObject;

/**
 * The links the user came from: the campaign link the app was opened from, and the last ndaction
 * link the user followed, kept so that later reports can say where the user came from.
 */
public final class LinkInfo {
    public static final LinkInfo INSTANCE = new LinkInfo();

    /**
     * The campaign link the app was opened from, sent with requests while set.
     */
    public static String activityLink;

    public volatile Entry last;

    private LinkInfo() {
    }

    /** A followed link as the dispatch parsed it (NdActionHandler.ActionParams). */
    public interface Source {
        String getAction();

        String getRawUrl();

        String getParam(String key);
    }

    public static final class Entry {
        public final String action;
        public final String link;
        public final String sendId;
        public final String trackPosition;
        public final long time;

        public Entry(String action, String link, String sendId, String trackPosition, long time) {
            this.action = action;
            this.link = link;
            this.sendId = sendId;
            this.trackPosition = trackPosition;
            this.time = time;
        }
    }

    public Entry buildEntry(Source params) {
        return new Entry(params.getAction(), params.getRawUrl(), params.getParam("sendid"),
                params.getParam("TrackPosition"), System.currentTimeMillis());
    }

    public void report(Entry entry) {
        if (entry != null) {
            last = entry;
        }
    }

    /** Puts the campaign link and the last link followed into an event's properties. */
    public void fill(JSONObject properties) {
        if (properties == null) {
            return;
        }
        if (activityLink != null) {
            properties.put("activity_link", activityLink);
        }
        Entry entry = last;
        if (entry != null) {
            properties.put("last_link", entry.link);
            properties.put("last_link_time", entry.time);
        }
    }
}
