package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to the rewards page's takings (chosen numbers, as no file gives them): 1306, today's
 * check-in, and 1307, a task's, a game's or the full run's reward. The message to show, the coins
 * given and the account's coins (bought and given) after it.
 */
public class Response_1306 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String message;
    public int reward;
    public int money;
    public int giftMoney;

    public Response_1306() {
    }

    public Response_1306(byte[] data) {
        super(data);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check() && in.readInt() > 0) {
            in.recordBegin();
            message = in.readString();
            reward = in.readInt();
            money = in.readInt();
            giftMoney = in.readInt();
            in.recordEnd();
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
