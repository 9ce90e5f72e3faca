package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 5309, whether the back end has counted a browse task (named by its
 * FireFlyTaskInfo) as done: the page told it so, and its reward is granted.
 */
public class Response_5309 extends BaseResponse {
    private static final long serialVersionUID = 1L;
    public boolean hasReward;

    public Response_5309() {
    }

    public Response_5309(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            hasReward = in.readInt() == 1;
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
