package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The bonus rights of the coin bundle page: coupons received, remaining and to get today,
 * whether the reader signed in today, the page its title opens and the sign-in link.
 */
public class BonusRightsVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String receivedCoupons;
    public String remainingCoupons;
    public String todayCoupons;
    public boolean isSign;
    public String titleUrl;
    public String signInUrl;

    /** Reads the optional record: a count, and with a positive count the record; null otherwise. */
    public static BonusRightsVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        BonusRightsVo vo = new BonusRightsVo();
        in.recordBegin();
        vo.receivedCoupons = in.readString();
        vo.remainingCoupons = in.readString();
        vo.todayCoupons = in.readString();
        vo.isSign = in.readInt() == 1;
        vo.titleUrl = in.readString();
        vo.signInUrl = in.readString();
        in.recordEnd();
        return vo;
    }
}
