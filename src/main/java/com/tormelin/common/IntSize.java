package com.tormelin.common;

/**
 * A width and a height in whole pixels.
 */
public class IntSize {
    public final int width;
    public final int height;

    public IntSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
