package com.tormelin.bookread.text.readfile;

/**
 * The reader screen hears of chapter state changes.
 */
public interface ChapterStateListener {
}
