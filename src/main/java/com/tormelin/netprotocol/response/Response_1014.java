/*
 * Collects the book ids that protocol 1014 pushes. After the check, a count gives how many records
 * follow, and each record's one string becomes the bookID of a new BookPushInfo. The result state
 * and error message are copied last.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.BookPushInfo;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 1014, the books that the server pushes to the reader's shelf.
 */
public class Response_1014 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public ArrayList<BookPushInfo> bookPushInfoList;

    public Response_1014() {
    }

    public Response_1014(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            // Created only after the check passes, so the list is left unset on a failed answer
            // but is empty when the count is zero or negative.
            bookPushInfoList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                in.recordBegin();
                BookPushInfo info = new BookPushInfo();
                info.bookID = in.readString();
                bookPushInfoList.add(info);
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
