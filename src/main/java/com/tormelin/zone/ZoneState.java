package com.tormelin.zone;

/**
 * The store's state for one run of the home screen: the channel that the store shows when it next
 * comes up. A new home screen starts it afresh.
 */
public final class ZoneState {
    /**
     * -1 lets the store keep the channel it shows.
     */
    private static int storeTabPosition = -1;

    private ZoneState() {
    }

    public static synchronized void reset() {
        storeTabPosition = -1;
    }

    public static synchronized void setStoreTabPosition(int position) {
        storeTabPosition = position;
    }

    /**
     * The channel asked for, once: a second call gives -1.
     */
    public static synchronized int takeStoreTabPosition() {
        int position = storeTabPosition;
        storeTabPosition = -1;
        return position;
    }
}
