package com.tormelin.bookread.text.readfile;

/**
 * Chapter entry carried by the pay events.
 */
public class ChapterTextInfo {
    public String name;
    public String text;
    public int position;
    public boolean selected;

    public ChapterTextInfo() {
    }

    /**
     * The argument is ignored; fields keep defaults.
     */
    public ChapterTextInfo(int i) {
    }
}
