package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 40032, a redeem code (CodeCheckActivity): what it gave (type: 0 coins, 1
 * gift coins, 2 and 5 a book to download, 3 a book to put on the shelf), its message, the coins
 * added, the book's download address, and the book. No file gives the layout; it is this
 * parseData's (chosen).
 */
public class Response_40032 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public int type;
    public String msg;
    public int newCoin;
    public String downloadUrl;
    public Response_40032_Book bookInfo;

    public Response_40032() {
    }

    public Response_40032(byte[] data) {
        super(data);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                type = in.readInt();
                msg = in.readString();
                newCoin = in.readInt();
                downloadUrl = in.readString();
                in.recordBegin();
                bookInfo = new Response_40032_Book();
                bookInfo.bookId = in.readString();
                bookInfo.bookName = in.readString();
                in.recordEnd();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
