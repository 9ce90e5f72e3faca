package com.tormelin.bookread.text.textpanel;

/**
 * Who draws a page (its bitmap holder), told when what is on the page changes; with reset, the page
 * is drawn again at once.
 */
public interface ParagraphGroup {
    void notifyChanged(boolean reset);
}
