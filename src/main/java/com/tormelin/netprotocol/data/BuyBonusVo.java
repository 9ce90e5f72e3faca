package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * A bonus card the reader bought, as the coin bundle page lists it: its line, the card's name,
 * when it runs out, and its texts for a local price.
 */
public class BuyBonusVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String cardName;
    public String expireTime;
    public BuyBonusLocalizedVo localized;

    /** Reads one record of a list. */
    public static BuyBonusVo read(NetReader in) {
        BuyBonusVo vo = new BuyBonusVo();
        in.recordBegin();
        vo.title = in.readString();
        vo.cardName = in.readString();
        vo.expireTime = in.readString();
        vo.localized = BuyBonusLocalizedVo.read(in);
        in.recordEnd();
        return vo;
    }
}
