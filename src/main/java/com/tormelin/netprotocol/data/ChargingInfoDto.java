package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The automatic recharge offer in a chapter pay answer: needAutoCharge is 1 when the reader should
 * recharge before the chapter is bought.
 */
public class ChargingInfoDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public int needAutoCharge;

    /**
     * Reads the optional record: a count, and with a positive count the record itself; null
     * otherwise.
     */
    public static ChargingInfoDto read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ChargingInfoDto dto = new ChargingInfoDto();
        in.recordBegin();
        dto.needAutoCharge = in.readInt();
        in.recordEnd();
        return dto;
    }
}
