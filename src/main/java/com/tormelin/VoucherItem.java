package com.tormelin;

import java.io.Serializable;

/**
 * A recharge coupon the user holds (request 50037), passed back from the coupon list as the pick.
 * An iD of 0 or less means no coupon.
 */
public class VoucherItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public long iD;
    /** The coupon's value, as the back end writes it. */
    public String money;
    public String name;
    public String desc;
    public String expireTime;
    public String endTime;
    /** The least recharge the coupon applies to. */
    public int needCharge;
    public String couponExtIcon;
    public String couponRemark;
}
