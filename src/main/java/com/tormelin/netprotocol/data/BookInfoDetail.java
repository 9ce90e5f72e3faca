package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * A book's detail as the chapters answer carries it: its name, author, cover and introduction.
 */
public class BookInfoDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    public String bookId;
    public String bookName;
    public String author;
    public String coverImg;
    public String introduce;
}
