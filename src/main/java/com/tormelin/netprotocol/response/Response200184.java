package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 200184: whether the chapter was shown too often for free (the reader then
 * reloads it) and when the limited free reading ends, in milliseconds.
 */
public class Response200184 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public boolean isOverExposure;
    public long limitFreeEndTime;

    public Response200184() {
    }

    public Response200184(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                isOverExposure = in.readInt() == 1;
                limitFreeEndTime = in.readInt64();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
