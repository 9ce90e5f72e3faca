package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 40037, the ad configuration fetch; its callers keep it while its result
 * state is 10000.
 */
public class Response_40037 extends BaseNdData {
    private static final long serialVersionUID = 1L;

    public Response_40037() {
    }

    public Response_40037(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
