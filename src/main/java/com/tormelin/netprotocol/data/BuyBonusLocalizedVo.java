package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The texts of a bought bonus for a local price: templates that take the store's price of itemId.
 */
public class BuyBonusLocalizedVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String itemId;
    public String localizedTitle;
    public String localizedName;

    /** Reads the optional record: a count, and with a positive count the record; null otherwise. */
    public static BuyBonusLocalizedVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        BuyBonusLocalizedVo vo = new BuyBonusLocalizedVo();
        in.recordBegin();
        vo.itemId = in.readString();
        vo.localizedTitle = in.readString();
        vo.localizedName = in.readString();
        in.recordEnd();
        return vo;
    }
}
