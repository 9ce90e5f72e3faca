package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 142, one list of a store page given again (another batch of its books): a
 * record of the list.
 */
public class Response142 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public ProtocolData.BookListViewDto bookList;

    public Response142() {
    }

    public Response142(byte[] data) {
        super(data);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check() && in.readInt() > 0) {
            in.recordBegin();
            bookList = ProtocolData.BookListViewDto.read(in);
            in.recordEnd();
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
