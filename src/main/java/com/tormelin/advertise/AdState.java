package com.tormelin.advertise;

/**
 * What the ad layer knows of the ads shown: whether one was clicked.
 */
public final class AdState {
    public static volatile boolean clicked;

    private AdState() {
    }
}
