package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response to protocol 400141, a page of a book's fans ranked by the coins they gave it: the fans
 * of the page, the reader's own place (when they gave), the link to give the book a reward and the
 * page that explains the ranking. No file fixes the byte layout; it is read in this order.
 */
public class FansRankModel extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public ArrayList<FansItem> fansRank;
    public FansItem currentUserFans;
    public String rewardNdaction;
    public String aboutFansRankUrl;

    public static class FansItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public int rank;
        public long userId;
        public String nickName;
        public String headUrl;
        public int coins;

        static FansItem read(NetReader in) {
            FansItem item = new FansItem();
            in.recordBegin();
            item.rank = in.readInt();
            item.userId = in.readInt64();
            item.nickName = in.readString();
            item.headUrl = in.readString();
            item.coins = in.readInt();
            in.recordEnd();
            return item;
        }
    }

    public FansRankModel() {
    }

    public FansRankModel(byte[] data) {
        super(data);
    }

    @Override
    public void parseData(byte[] data) {
        fansRank = new ArrayList<>();
        NetReader in = new NetReader(data);
        if (in.check() && in.readInt() > 0) {
            in.recordBegin();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                fansRank.add(FansItem.read(in));
            }
            if (in.readInt() > 0) {
                currentUserFans = FansItem.read(in);
            }
            rewardNdaction = in.readString();
            aboutFansRankUrl = in.readString();
            in.recordEnd();
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
