package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 1215, the report that a renewal reminder stage was shown; only its result
 * is read.
 */
public class Response_1215 extends BaseNdData {
    private static final long serialVersionUID = 1L;

    public Response_1215() {
    }

    public Response_1215(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        in.check();
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
