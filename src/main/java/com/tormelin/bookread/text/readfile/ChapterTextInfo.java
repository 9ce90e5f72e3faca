package com.tormelin.bookread.text.readfile;

/**
 * Chapter entry carried by the pay events.
 */
public class ChapterTextInfo {
    public String name;
    public String text;
    public int position;
    public boolean selected;
    /** What the reader does with the chapter (0 shows the pay panel, 1 buys, 3 buys one ...). */
    public int type;
    /** The link to run for the chapter, once (actionDone). */
    public String actionUrl;
    public boolean actionDone;
    /** The chapter's pay data that the unlock sends. */
    public String chapterData;

    public ChapterTextInfo() {
    }

    /**
     * The argument is ignored; fields keep defaults.
     */
    public ChapterTextInfo(int i) {
    }
}
