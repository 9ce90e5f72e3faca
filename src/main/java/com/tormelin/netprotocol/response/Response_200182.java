package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.Response_20002_NewShopScreen;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 200182, the half-screen recharge of a book's chapter: the account's coins
 * and gift coins, what unlocking the chapter needs and that the balance falls short, the pay
 * offers (in the reader's shop-screen record) and the page's tracking data. No file fixes its
 * byte layout: the fields are read in the order they are declared.
 */
public class Response_200182 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public int money;
    public int giftMoney;
    public String lockNeedCoins;
    public String balanceNotEnough;
    public Response_20002_NewShopScreen newShopScreen;
    public String sensorsData;

    public Response_200182() {
    }

    public Response_200182(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                money = in.readInt();
                giftMoney = in.readInt();
                lockNeedCoins = in.readString();
                balanceNotEnough = in.readString();
                newShopScreen = Response_20002_NewShopScreen.read(in);
                sensorsData = in.readString();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
