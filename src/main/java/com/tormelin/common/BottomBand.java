package com.tormelin.common;

/**
 * The band that a panel takes at the foot of the reader's page while it shows (visible, and its
 * top in screen pixels): a pop-up that would run past the screen's foot is put above it.
 */
public class BottomBand {
    private static final BottomBand INSTANCE = new BottomBand();
    public boolean visible;
    public int top;

    public static BottomBand getInstance() {
        return INSTANCE;
    }
}
