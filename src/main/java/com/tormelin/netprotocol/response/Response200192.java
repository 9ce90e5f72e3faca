package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.EpisItem;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 200192, a page of the episode list of a series: the episodes, the highest
 * index the user may play and whether the user is a VIP (who may play early-access episodes).
 */
public class Response200192 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public ArrayList<EpisItem> items;
    public int maxLockIndex;
    public boolean isVip;

    public Response200192() {
    }

    public Response200192(byte[] data) {
        super(data);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        items = new ArrayList<>();
        if (in.check()) {
            maxLockIndex = in.readInt();
            isVip = in.readInt() == 1;
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                items.add(EpisItem.read(in));
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
