package com.tormelin.bookread.text.readfile;

/**
 * What holds the reader's pay panels: the chapter they sell, and the call that asks it to lay
 * the panels out again after their content changed (isHalfShop: the half-screen shop changed).
 */
public interface PayHost {
    BookChapterInfo getChapter();

    void notifyCallback(boolean isHalfShop);
}
