package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 1032, a book's ad-unlock state: the chapters that watching an ad unlocks
 * (a count, then per chapter a record of id, invalid as an int, unlock type and the days the
 * unlock lasts), then the ids of the chapters that ads have unlocked already (a count of strings).
 */
public class Response_1032 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public ArrayList<ProtocolData.BuyChapterFromAd> offers;
    public ArrayList<String> unlockedChapterIds;

    public Response_1032() {
    }

    public Response_1032(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        offers = new ArrayList<>();
        unlockedChapterIds = new ArrayList<>();
        NetReader in = new NetReader(data);
        if (in.check()) {
            ProtocolData protocolData = ProtocolData.getInstance();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                in.recordBegin();
                ProtocolData.BuyChapterFromAd offer = protocolData.new BuyChapterFromAd();
                offer.chapterId = in.readString();
                offer.invalid = in.readInt() == 1;
                offer.unlockType = in.readInt();
                offer.unlockExpireDays = in.readInt();
                offers.add(offer);
                in.recordEnd();
            }
            count = in.readInt();
            for (int i = 0; i < count; i++) {
                unlockedChapterIds.add(in.readString());
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
