package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 35251, the next page of the books at the top of the shelf (read as the
 * books of protocol 3525 are).
 */
public class Response_35251 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public Response_3525.TopBooks topRes;

    public Response_35251() {
    }

    public Response_35251(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            topRes = Response_3525.TopBooks.read(in);
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
