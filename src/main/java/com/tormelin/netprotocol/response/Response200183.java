package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 200183, the order a pay screen asked the back end to make: the order's id
 * and the address its payment is reported to (jumpUrl). No file fixes its byte layout: the fields
 * are read in the order they are declared.
 */
public class Response200183 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String orderId;
    public String jumpUrl;

    public Response200183() {
    }

    public Response200183(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                orderId = in.readString();
                jumpUrl = in.readString();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
