package com.tormelin.bookread.text.advertise;

/**
 * Flags the reader's ad code shares: set when the reader's payment state changed, so that ads
 * chosen for the old state are chosen again.
 */
public class AdvertiseFlags {

    public static volatile boolean payStateChanged;
}
