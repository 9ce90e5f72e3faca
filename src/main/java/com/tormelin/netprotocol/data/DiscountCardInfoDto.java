package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The discount card offer of a chapter pay answer: its tips (it shows only with tips), the remark
 * its tip pop-up explains, and the limited-time activity whose countdown it shows.
 */
public class DiscountCardInfoDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public String tips;
    public String remark;
    public ActiveData activeData;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static DiscountCardInfoDto read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        DiscountCardInfoDto record = new DiscountCardInfoDto();
        in.recordBegin();
        record.tips = in.readString();
        record.remark = in.readString();
        record.activeData = ActiveData.read(in);
        in.recordEnd();
        return record;
    }
}
