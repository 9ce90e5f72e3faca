package com.tormelin.bookread.text.advertise;

/**
 * The ad state that belongs to the open book; cleared when another book opens.
 */
public class AdvertiseState {

    public static void reset() {
        AdvertiseFlags.payStateChanged = false;
        AdManager.pendingShow = false;
    }
}
