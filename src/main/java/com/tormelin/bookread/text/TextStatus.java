package com.tormelin.bookread.text;

/**
 * What the page view shows: whether a chapter's text is laid out and may be read and marked
 * (this state enables the reader's bottom bar), and how many pages it has.
 */
public class TextStatus {

    public final boolean enabled;
    public final int pageCount;

    public TextStatus(boolean enabled, int pageCount) {
        this.enabled = enabled;
        this.pageCount = pageCount;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
