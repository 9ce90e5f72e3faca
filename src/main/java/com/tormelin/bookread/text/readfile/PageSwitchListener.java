package com.tormelin.bookread.text.readfile;

/**
 * The reader screen hears of page switches.
 */
public interface PageSwitchListener {
}
