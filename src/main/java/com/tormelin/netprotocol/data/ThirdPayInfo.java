package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * One third-party pay method that a pay answer offers: its code (matched against the codes of an
 * item's alternatives), channel name and id, the least money it takes, whether it pays through a
 * web page (isH5, payUrl) and the parameters it hands on, its icons for day and night, the tip on
 * its corner, its row style and the rate it adds (a percentage, shown on the pay page's bubble,
 * the last field of the record). originData is the method the reader had chosen when a sealed
 * offer pays through a method of its own.
 */
public class ThirdPayInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int code;
    public String pmId;
    public String payment_Channel;
    public int payment_channel_id;
    public float minMoney;
    public boolean isDefault;
    public boolean isH5;
    public String payUrl;
    public String payParam;
    public int payLinkPageType;
    public String imgUrl;
    public String imgUrlBlack;
    public String tip;
    public int uiStyle;
    public float payRate;
    public ThirdPayInfo originData;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static ThirdPayInfo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ThirdPayInfo record = new ThirdPayInfo();
        in.recordBegin();
        record.code = in.readInt();
        record.pmId = in.readString();
        record.payment_Channel = in.readString();
        record.payment_channel_id = in.readInt();
        record.minMoney = RecordReader.readFloat(in);
        record.isDefault = in.readInt() == 1;
        record.isH5 = in.readInt() == 1;
        record.payUrl = in.readString();
        record.payParam = in.readString();
        record.payLinkPageType = in.readInt();
        record.imgUrl = in.readString();
        record.imgUrlBlack = in.readString();
        record.tip = in.readString();
        record.uiStyle = in.readInt();
        record.payRate = RecordReader.readFloat(in);
        in.recordEnd();
        return record;
    }
}
