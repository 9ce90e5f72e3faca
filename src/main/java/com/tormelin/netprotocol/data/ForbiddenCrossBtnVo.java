package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The unlock button of a chapter that may not be read across (forbidden cross): its link (a pay
 * or recharge action), its title (or, where titleIsPrice, the key that the local price is
 * formatted into), the discount badge text and the tracking data.
 */
public class ForbiddenCrossBtnVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String titleKey;
    public boolean titleIsPrice;
    public String discount;
    public String link;
    public String sensorsData;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static ForbiddenCrossBtnVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ForbiddenCrossBtnVo record = new ForbiddenCrossBtnVo();
        in.recordBegin();
        record.title = in.readString();
        record.titleKey = in.readString();
        record.titleIsPrice = in.readInt() == 1;
        record.discount = in.readString();
        record.link = in.readString();
        record.sensorsData = in.readString();
        in.recordEnd();
        return record;
    }
}
