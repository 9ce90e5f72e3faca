package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The free-card offer paid for by watching ads: the activity, strategy and place it belongs to,
 * how many videos it takes and how many were watched, the links to watch a video and to the card,
 * whether the card is already free to take, and its tracking data.
 */
public class LimitFreeCardAdReductionVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String actId;
    public String strategyId;
    public String actPosition;
    public int videoCount;
    public int watchedVideoCount;
    public String videoLink;
    public String cardLink;
    public boolean freeReceive;
    public String sensorsData;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static LimitFreeCardAdReductionVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        LimitFreeCardAdReductionVo record = new LimitFreeCardAdReductionVo();
        in.recordBegin();
        record.actId = in.readString();
        record.strategyId = in.readString();
        record.actPosition = in.readString();
        record.videoCount = in.readInt();
        record.watchedVideoCount = in.readInt();
        record.videoLink = in.readString();
        record.cardLink = in.readString();
        record.freeReceive = in.readInt() == 1;
        record.sensorsData = in.readString();
        in.recordEnd();
        return record;
    }
}
