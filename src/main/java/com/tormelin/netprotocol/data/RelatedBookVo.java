package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The book a series is made from: its id, name, cover, the link that opens it and its
 * analytics data.
 */
public class RelatedBookVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public long bookId;
    public String bookName;
    public String coverUrl;
    public String ndaction;
    public String sensorsData;

    /** Reads the optional record: a count, and with a positive count the record; null otherwise. */
    public static RelatedBookVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        RelatedBookVo book = new RelatedBookVo();
        in.recordBegin();
        book.bookId = in.readInt64();
        book.bookName = in.readString();
        book.coverUrl = in.readString();
        book.ndaction = in.readString();
        book.sensorsData = in.readString();
        in.recordEnd();
        return book;
    }
}
