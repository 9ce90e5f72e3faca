package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.HalfScreenExtraAdPopVo;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 1041, the reader's pop for a chapter: the recharge offer that unlocks it,
 * or none.
 */
public class Response_1041 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public HalfScreenExtraAdPopVo extraRechargePop;

    public Response_1041() {
    }

    public Response_1041(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            extraRechargePop = HalfScreenExtraAdPopVo.read(in);
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
