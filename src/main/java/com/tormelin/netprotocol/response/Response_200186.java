package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.BuyNowPopVo;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 200186, the reader's buy-now entrance for a book: the link that its
 * buy-now icon opens (empty for none), and the buy-now offer that the chapter's pay page pops up
 * (ChargeBuyNowDialog; null for none).
 */
public class Response_200186 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String buyNowEntrance;
    public BuyNowPopVo buyNowPop;

    public Response_200186() {
    }

    public Response_200186(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                buyNowEntrance = in.readString();
                buyNowPop = BuyNowPopVo.read(in);
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
