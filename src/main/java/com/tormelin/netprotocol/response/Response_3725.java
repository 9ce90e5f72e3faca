package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.ralmetix.protocol.ProtocolData;

/**
 * Response to protocol 3725, a third-party order: the order's serial id (which protocol 200185
 * later asks about) and where it is paid: the pay page and the channel's parameters as JSON.
 */
public class Response_3725 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String orderSerialId;
    public String jumpUrl;
    public String thirdParam;
    /** Whether the answer holds an order. */
    public boolean hasOrder;

    public Response_3725() {
    }

    public Response_3725(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                orderSerialId = in.readString();
                jumpUrl = in.readString();
                thirdParam = in.readString();
                hasOrder = true;
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }

    /** Where the order is paid, for the pay screen; null when the answer holds no order. */
    public ProtocolData.PayInfo toPayInfo() {
        if (!hasOrder) {
            return null;
        }
        ProtocolData.PayInfo payInfo = new ProtocolData.PayInfo();
        payInfo.JumpUrl = jumpUrl;
        payInfo.ThirdParam = thirdParam;
        return payInfo;
    }
}
