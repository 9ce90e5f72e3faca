package com.tormelin.bookread.text.readfile;

/**
 * A screen that shows a chapter and tells which one: the reader and the video player.
 */
public interface ReadPageListener {

    BookChapterInfo getCurrentBookChapterInfo();
}
