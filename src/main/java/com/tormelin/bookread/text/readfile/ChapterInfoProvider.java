package com.tormelin.bookread.text.readfile;

/**
 * The reader screen gives the reader's chapters to the page loader.
 */
public interface ChapterInfoProvider {
}
