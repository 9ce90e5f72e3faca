package com.tormelin.bookread.text.advertise;

/**
 * The reader's ads between chapters: whether an ad waits to be shown, and the events that an ad
 * sends to the reader.
 */
public class AdManager {

    /** An ad waits to be shown when the reader comes to the front. */
    public static volatile boolean pendingShow;

    /** What happened to an ad; type 1 is an ad that was watched to the end. */
    public static class AdEvent {
        public final int type;

        public AdEvent(int type) {
            this.type = type;
        }
    }
}
