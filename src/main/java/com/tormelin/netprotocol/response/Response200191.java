package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.Response_20002_NewShopScreen;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 200191, unlocking an episode of a series: the message, and the coin shop
 * screen to show when the balance is short.
 */
public class Response200191 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String message;
    public Response_20002_NewShopScreen newShopScreen;
    /** The balance (coins, gift coins) and whether the pay panel offers its auto-buy box (1). */
    public int money;
    public int giftMoney;
    public int isShowAutoBuyNext;

    public Response200191() {
    }

    public Response200191(byte[] tmpBytes) {
        super(tmpBytes);
    }

    public boolean isSuccess() {
        return resultState == NetReader.RESULT_OK;
    }

    @Override
    public void parseData(byte[] data) {
        // Read whatever the result: an unlock that did not go through carries the shop screen.
        NetReader in = new NetReader(data);
        int count = in.readInt();
        if (count > 0) {
            in.recordBegin();
            message = in.readString();
            newShopScreen = Response_20002_NewShopScreen.read(in);
            money = in.readInt();
            giftMoney = in.readInt();
            isShowAutoBuyNext = in.readInt();
            in.recordEnd();
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
