package com.tormelin.netprotocol.response;

import com.tormelin.bookread.book.Book;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 7001, buying a whole book: the book bought (its id and name), absent when
 * nothing was bought. The body is read whatever the result.
 */
public class BuyFullBookResponse extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public Book book;

    public BuyFullBookResponse() {
    }

    public BuyFullBookResponse(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        in.check();
        if (in.readInt() > 0) {
            in.recordBegin();
            book = new Book(in.readString(), in.readString());
            in.recordEnd();
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
