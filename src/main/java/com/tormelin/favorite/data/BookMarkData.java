package com.tormelin.favorite.data;

import java.io.Serializable;

/**
 * A bookmark that an action carries to the reader: the book, the chapter and the place in it
 * (character offset in the chapter, section and offset in the section), with the percent read,
 * a summary, the time it was made, the kind of book (-1 local, 0 online text, 1 comic, 2 whole
 * book) and whether the chapter has news since.
 */
public class BookMarkData implements Serializable {
    private String bookID;
    private String bookName;
    private String chapterURL;
    private int chapterIndex;
    private String chapterName;
    private long markExcursion;
    private int sectOffset;
    private int offset;
    private int percentum;
    private String summary;
    private long time;
    private int type;
    private int newUpdate;

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getChapterURL() {
        return chapterURL;
    }

    public void setChapterURL(String chapterURL) {
        this.chapterURL = chapterURL;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public long getMarkExcursion() {
        return markExcursion;
    }

    public void setMarkExcursion(long markExcursion) {
        this.markExcursion = markExcursion;
    }

    public int getSectOffset() {
        return sectOffset;
    }

    public void setSectOffset(int sectOffset) {
        this.sectOffset = sectOffset;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getPercentum() {
        return percentum;
    }

    public void setPercentum(int percentum) {
        this.percentum = percentum;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNewUpdate() {
        return newUpdate;
    }

    public void setNewUpdate(int newUpdate) {
        this.newUpdate = newUpdate;
    }
}
