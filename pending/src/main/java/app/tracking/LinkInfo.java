package app.tracking;

import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * The last ndaction link the user followed, kept so that later reports can say where the user
 * came from.
 */
public final class LinkInfo {
    public static final LinkInfo INSTANCE = new LinkInfo();

    public volatile Entry last;

    private LinkInfo() {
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

    public Entry buildEntry(NdActionHandler.ActionParams params) {
        return new Entry(params.getAction(), params.getRawUrl(), params.getParam("sendid"),
                params.getParam("TrackPosition"), System.currentTimeMillis());
    }

    public void report(Entry entry) {
        if (entry != null) {
            last = entry;
        }
    }
}
