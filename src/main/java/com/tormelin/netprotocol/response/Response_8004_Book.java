/*
 * Reads the 8004 answer: a record count and, when it is above 0, one record holding the cover
 * image address and then the introduction, both strings.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 8004, a book's cover image and introduction.
 */
public class Response_8004_Book extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String imgUrl;
    public String introduce;

    public Response_8004_Book() {
    }

    public Response_8004_Book(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                imgUrl = in.readString();
                introduce = in.readString();
                in.recordEnd();
            }
        }
        // Set whether or not the check passed, so a failed parse leaves imgUrl and introduce unset
        // but still carries the reader's result and error message.
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
