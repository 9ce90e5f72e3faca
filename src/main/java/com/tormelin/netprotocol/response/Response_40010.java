package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 40010, what the reward dialog offers for a book: the reader's head picture
 * and coins, then a count and a record each of the amounts (coins, tickets). No file gives the
 * layout; this one is chosen (the stub back end's ReaderReports writes it).
 */
public class Response_40010 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String uImg;
    public int coin;
    /** Set by parseData, which the super constructor runs before this class's field initialisers. */
    public ArrayList<ProtocolData.RewardItem> rewards;

    public Response_40010() {
    }

    public Response_40010(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        rewards = new ArrayList<>();
        NetReader in = new NetReader(data);
        if (in.check()) {
            uImg = in.readString();
            coin = in.readInt();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                in.recordBegin();
                ProtocolData.RewardItem item = new ProtocolData.RewardItem();
                item.reward = in.readInt();
                item.ticket = in.readInt();
                in.recordEnd();
                rewards.add(item);
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
