package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The card offered with a forbidden-cross chapter: the link of its button (a pay or recharge
 * action; empty where the card is bought directly with buyInfo) and the tracking data.
 */
public class ForbiddenCrossCardVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String btnLink;
    public String buyInfo;
    public String sensorsData;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static ForbiddenCrossCardVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ForbiddenCrossCardVo record = new ForbiddenCrossCardVo();
        in.recordBegin();
        record.btnLink = in.readString();
        record.buyInfo = in.readString();
        record.sensorsData = in.readString();
        in.recordEnd();
        return record;
    }
}
