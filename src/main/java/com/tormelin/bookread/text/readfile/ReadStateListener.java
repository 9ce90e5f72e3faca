package com.tormelin.bookread.text.readfile;

/**
 * The reader screen hears of changes of the reading state.
 */
public interface ReadStateListener {
}
