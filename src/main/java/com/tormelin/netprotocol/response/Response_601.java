/*
 * Reads the 601 answer: a record count and, when it is above 0, one record whose single int sets
 * isHideGoogle when it equals 1.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 601: whether the app hides Google Play payment in the user's store country.
 */
public class Response_601 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public boolean isHideGoogle;

    public Response_601(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                // Any value other than 1, or an answer with no record, leaves isHideGoogle false.
                isHideGoogle = in.readInt() == 1;
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
