package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * A book in short, as a list on a book's page names it: its id, name and cover.
 */
public class DetailBookSimplifyInfoDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public long bookId;
    public String bookName;
    public String img;
}
