package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 3728, the coin shop's subscription notice: whether the shop shows the
 * manage entry (shopSwitch 1) and the link to cancel a subscription.
 */
public class Response_3728 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public int shopSwitch;
    public String cancelLink;

    public Response_3728() {
    }

    public Response_3728(byte[] tmpBytes) {
        super(tmpBytes);
    }

    public boolean isSuccess() {
        return resultState == NetReader.RESULT_OK;
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                shopSwitch = in.readInt();
                cancelLink = in.readString();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
