package com.tormelin.common.view;

/**
 * The inner margins of a drawing area, in px.
 */
public class Pad {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Pad(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
