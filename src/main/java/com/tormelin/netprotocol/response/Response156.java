package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 156, the brief of a book that the reader shows on its first page: its
 * name, author, cover and introduction.
 */
public class Response156 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String bookId;
    public String bookName;
    public String author;
    public String imgUrl;
    public String introduce;

    public Response156() {
    }

    public Response156(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                bookId = in.readString();
                bookName = in.readString();
                author = in.readString();
                imgUrl = in.readString();
                introduce = in.readString();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
