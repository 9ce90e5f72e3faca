package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 3903, joining the task of the reading page's activity banner (its taskId):
 * the links that put the activity's books on the shelf.
 */
public class Response_3903 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public ArrayList<ProtocolData.BookPushList> bookPushShelf;

    public Response_3903() {
    }

    public Response_3903(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            bookPushShelf = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                in.recordBegin();
                ProtocolData.BookPushList item = new ProtocolData.BookPushList();
                item.pushToShelf = in.readString();
                bookPushShelf.add(item);
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
