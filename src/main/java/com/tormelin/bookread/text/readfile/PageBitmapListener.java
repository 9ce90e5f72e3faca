package com.tormelin.bookread.text.readfile;

/**
 * The reader screen hears of page bitmaps that are drawn.
 */
public interface PageBitmapListener {
}
