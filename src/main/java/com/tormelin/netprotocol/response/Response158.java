package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.ForYouSeriesVo;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 158, the detail of a series: the series and the episode to play first.
 */
public class Response158 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public ForYouSeriesVo series;

    public Response158() {
    }

    public Response158(byte[] data) {
        super(data);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            series = ForYouSeriesVo.read(in);
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
