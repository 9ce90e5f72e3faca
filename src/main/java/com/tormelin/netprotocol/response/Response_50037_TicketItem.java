/*
 * Reads one recharge coupon from a NetReader as its own record: a 64-bit id, then strings and one
 * int in the declared order of the fields.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * One recharge coupon of the answer to 50037, with the fields of {@link com.tormelin.VoucherItem}
 * in its order.
 */
public class Response_50037_TicketItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public long iD;
    public String money;
    public String name;
    public String desc;
    public String expireTime;
    public String endTime;
    public int needCharge;
    public String couponExtIcon;
    public String couponRemark;

    public static Response_50037_TicketItem read(NetReader in) {
        Response_50037_TicketItem item = new Response_50037_TicketItem();
        // read opens and closes the record itself, so Response_50037 calls it once per coupon with
        // no recordBegin of its own.
        in.recordBegin();
        // The id takes readInt64, while needCharge later takes a plain readInt.
        item.iD = in.readInt64();
        item.money = in.readString();
        item.name = in.readString();
        item.desc = in.readString();
        item.expireTime = in.readString();
        item.endTime = in.readString();
        item.needCharge = in.readInt();
        item.couponExtIcon = in.readString();
        item.couponRemark = in.readString();
        in.recordEnd();
        return item;
    }
}
