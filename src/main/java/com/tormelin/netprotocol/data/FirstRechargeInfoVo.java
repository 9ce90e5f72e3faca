package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The first-recharge offer on a card: its description, and the saving it brings, which the card
 * highlights.
 */
public class FirstRechargeInfoVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String description;
    public String saveText;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static FirstRechargeInfoVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        FirstRechargeInfoVo record = new FirstRechargeInfoVo();
        in.recordBegin();
        record.description = in.readString();
        record.saveText = in.readString();
        in.recordEnd();
        return record;
    }
}
