package com.tormelin.common;

/**
 * The band that a panel takes at the foot of the reader's page while it shows (visible, and its
 * top in screen pixels): a pop-up that would run past the screen's foot is put above it.
 */
public class Size {
    private static final Size INSTANCE = new Size();
    public boolean visible;
    public int top;

    public static Size getInstance() {
        return INSTANCE;
    }
}
