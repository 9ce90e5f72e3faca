package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.SeriesVo;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 170, what follows the last episode of a series: a tip to show and the series to recommend.
 */
public class Response170 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String title;
    public SeriesVo seriesVo;

    public Response170() {
    }

    public Response170(byte[] data) {
        super(data);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            title = in.readString();
            seriesVo = SeriesVo.read(in);
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
