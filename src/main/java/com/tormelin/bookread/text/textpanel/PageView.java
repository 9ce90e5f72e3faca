package com.tormelin.bookread.text.textpanel;

/**
 * The lines of one laid-out page: their text and how many there are.
 */
public class PageView {
    private final String text;
    private final int lineCount;

    public PageView(String text, int lineCount) {
        this.text = text == null ? "" : text;
        this.lineCount = lineCount;
    }

    public String getText() {
        return text;
    }

    /** Whether the page holds fewer lines than max. */
    public boolean checkLineCount(int max) {
        return lineCount < max;
    }
}
