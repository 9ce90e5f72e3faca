package com.tormelin.netprotocol.response;

import com.alibaba.fastjson.JSON;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.TagChargeInfoDto;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 400265, the charge tip of a book's chapter: whether it shows, the tip
 * (with the chapters given on its half screen) and the tracking data of the buy-now offer. No file fixes the layout of the tip: it comes as
 * JSON text, read into TagChargeInfoDto.
 */
public class Response_400265 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public boolean isShow;
    public TagChargeInfoDto tagChargeInfo;
    /** The tracking data that the buy-now offer reports under this answer. */
    public String buyNowSensorsData;

    public Response_400265() {
    }

    public Response_400265(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                isShow = in.readInt() == 1;
                String json = in.readString();
                tagChargeInfo = json == null || json.isEmpty() ? null : JSON.parseObject(json, TagChargeInfoDto.class);
                buyNowSensorsData = in.readString();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
