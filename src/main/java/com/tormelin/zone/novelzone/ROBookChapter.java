package com.tormelin.zone.novelzone;

import java.io.Serializable;

/**
 * A chapter in a book's chapter list: its id and item id, its book, name, place in the book and
 * download address, whether it is charged and at what price, and whether and how it is locked.
 */
public class ROBookChapter implements Serializable {
    private static final long serialVersionUID = 1L;
    public String chapterId;
    public String itemId;
    public boolean charge;
    public int chapterPrice;
    public int lockType;
    public String bookId;
    public String bookName;
    public String chapterName;
    public String downloadURL;
    public int realChapterIndex;
    /** 1 while the chapter is locked. */
    public int lock;

    public String getChapterId() {
        return chapterId;
    }

    public String getItemId() {
        return itemId;
    }

    public boolean isCharge() {
        return charge;
    }

    public int getChapterPrice() {
        return chapterPrice;
    }

    public int getLockType() {
        return lockType;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public int getRealChapterIndex() {
        return realChapterIndex;
    }

    public int isLock() {
        return lock;
    }
}
