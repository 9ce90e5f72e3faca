package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 30010, what the reader shows at a chapter's end: here the shop goods.
 */
public class Response_30010 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public Response_30010_ShopGoodsInfo shopGoodsInfo;

    public Response_30010() {
    }

    public Response_30010(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                shopGoodsInfo = Response_30010_ShopGoodsInfo.read(in);
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
