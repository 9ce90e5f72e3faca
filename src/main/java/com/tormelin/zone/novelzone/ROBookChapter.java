package com.tormelin.zone.novelzone;

import java.io.Serializable;

/**
 * A chapter in a book's chapter list: its id and item id, whether it is charged and at what
 * price, and how it is locked.
 */
public class ROBookChapter implements Serializable {
    private static final long serialVersionUID = 1L;
    public String chapterId;
    public String itemId;
    public boolean charge;
    public int chapterPrice;
    public int lockType;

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
}
