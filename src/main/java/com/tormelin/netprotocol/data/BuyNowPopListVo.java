package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * One offer of a buy-now pop (BuyNowPopVo): what it gives now and what that cost before (struck
 * through), a line over it, the pay button's text and the pay link it opens (a recharge link
 * naming the item bought), whether it is the one picked, and its tracking data.
 */
public class BuyNowPopListVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String extraTitle;
    public String nowChapter;
    public String originalChapter;
    public String btnName;
    public String href;
    public boolean isDefault;
    public String eleSensorsData;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static BuyNowPopListVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        BuyNowPopListVo item = new BuyNowPopListVo();
        in.recordBegin();
        item.extraTitle = in.readString();
        item.nowChapter = in.readString();
        item.originalChapter = in.readString();
        item.btnName = in.readString();
        item.href = in.readString();
        item.isDefault = in.readInt() == 1;
        item.eleSensorsData = in.readString();
        in.recordEnd();
        return item;
    }
}
