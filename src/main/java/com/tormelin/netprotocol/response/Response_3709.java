package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 3709, the offer that keeps a reader who leaves a recharge: its type (2
 * comes with a coupon, ticketId; 2 and 3 open a retention dialog), the link that pays, the pay
 * source and the tracking data that the recharge passes on.
 */
public class Response_3709 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public int type;
    public int ticketId;
    public String ndAction;
    public String paySource;
    public String recharegeSensorsData;
    public String customData;
    public String sensorsData;
    /** The card offered to keep the user (the retention offer of a countdown). */
    public CardInfo rightBonusRetention;

    public Response_3709() {
    }

    public Response_3709(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                type = in.readInt();
                ticketId = in.readInt();
                ndAction = in.readString();
                paySource = in.readString();
                recharegeSensorsData = in.readString();
                customData = in.readString();
                sensorsData = in.readString();
                rightBonusRetention = CardInfo.read(in);
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
