package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 200186, the reader's buy-now entrance for a book.
 */
public class Response_200186 extends BaseNdData {
    private static final long serialVersionUID = 1L;

    public Response_200186() {
    }

    public Response_200186(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
