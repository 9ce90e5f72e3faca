package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * The book's detail that the reader shows on a page before its first chapter.
 */
public class BookFirstChapterData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String bookId;
    public String bookName;
    public String author;
    public String coverImg;
    public String introduce;

    /** The page's data from the book's detail in the chapters answer; null without one. */
    public static BookFirstChapterData create(BookInfoDetail detail) {
        if (detail == null) {
            return null;
        }
        BookFirstChapterData data = new BookFirstChapterData();
        data.bookId = detail.bookId;
        data.bookName = detail.bookName;
        data.author = detail.author;
        data.coverImg = detail.coverImg;
        data.introduce = detail.introduce;
        return data;
    }
}
