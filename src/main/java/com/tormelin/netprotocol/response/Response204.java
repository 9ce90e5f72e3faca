package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 204, the first invitation after some pages read: how many chapters are
 * given. sendChapterId is not read: the caller stamps the chapter the request was made at.
 */
public class Response204 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public int sendNum;
    public String sendChapterId;

    public Response204() {
    }

    public Response204(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                sendNum = in.readInt();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
