package com.tormelin.bookread.text.readfile;

/**
 * The reader screen hears of chapter loads.
 */
public interface ChapterLoadListener {
}
