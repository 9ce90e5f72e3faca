/*
 * Parses an answer that has only a header: NetReader reads the result state and error message as
 * it is built, and parseData copies them into resultState and errMsg.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * An answer that carries only its result state and message.
 */
public class BaseResponse extends BaseNdData {
    private static final long serialVersionUID = 1L;

    public BaseResponse() {
    }

    public BaseResponse(byte[] data) {
        super(data);
    }

    @Override
    public void parseData(byte[] data) {
        // Data shorter than 8 bytes leaves the header unread, so the result is 0 and the message
        // empty.
        NetReader in = new NetReader(data);
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
