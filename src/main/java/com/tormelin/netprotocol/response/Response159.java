/*
 * Parses protocol 159's answer by handing the reader to EpisVo.read once the reader's check
 * passes, leaving episVo null otherwise, and copies the result state and error message in either
 * case.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.EpisVo;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 159, the detail of one episode of a series.
 */
public class Response159 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public EpisVo episVo;

    public Response159() {
    }

    public Response159(byte[] data) {
        super(data);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            episVo = EpisVo.read(in);
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
