package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 203, taking a limited free-reading card: whether it was given and how many
 * seconds of free reading it holds.
 */
public class Response203 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public boolean sendSuccess;
    public long limitFreeCardSeconds;

    public Response203() {
    }

    public Response203(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                sendSuccess = in.readInt() == 1;
                limitFreeCardSeconds = in.readInt64();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
