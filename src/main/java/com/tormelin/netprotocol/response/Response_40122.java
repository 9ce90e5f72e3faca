package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 40122, the offer of a whole book (the full-book purchase pop): the
 * balance (coins and gift coins), a tip, the price and the price before the discount with its
 * text, how the button acts (status 0 buys, any other runs href, status 1 naming a pack to pay
 * for), the button's text and the link to recharge. No file fixes the layout; this one is chosen:
 * a count, then a record of those fields in that order.
 */
public class Response_40122 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public int usercoins;
    public int giftmoney;
    public String tips;
    public String coins;
    public String origin_coin;
    public String discountstr;
    public int status;
    public String href;
    public String btnstr;
    public String tochargelink;

    public Response_40122() {
    }

    public Response_40122(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check() && in.readInt() > 0) {
            in.recordBegin();
            usercoins = in.readInt();
            giftmoney = in.readInt();
            tips = in.readString();
            coins = in.readString();
            origin_coin = in.readString();
            discountstr = in.readString();
            status = in.readInt();
            href = in.readString();
            btnstr = in.readString();
            tochargelink = in.readString();
            in.recordEnd();
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
