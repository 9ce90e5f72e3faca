package com.tormelin.bookread.text.readfile;

/**
 * The reader screen hears of chapter updates.
 */
public interface ChapterUpdateListener {
}
