package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 3724, claiming a chapter unlocked by a reward: whether it was received and
 * the message to show.
 */
public class Response_3724 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public boolean receiveStatus;
    public String receiveMsg;

    public Response_3724() {
    }

    public Response_3724(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                receiveStatus = in.readInt() == 1;
                receiveMsg = in.readString();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
