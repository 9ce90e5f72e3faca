package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The same offer as sold through another pay method (code): the item and id to buy it by there,
 * and the texts, prices and flags that differ for that method. isHide drops the offer for it.
 */
public class ChargeItemOther implements Serializable {
    private static final long serialVersionUID = 1L;
    public int code;
    public String itemId;
    public int id;
    public String extStr;
    public String tipStr;
    public boolean tipNewStyle;
    public String percentage;
    public int shopPayType;
    public String title;
    public float priceTitleFloat;
    public String originalTitle;
    public float originalTitleFloat;
    public String cornerMark;
    public ThirdPayInfo toPayInfo;
    public String atOnceGetMoneyStr;
    public int chargeType;
    public int cardValidityType;
    public boolean thirdSeal;
    public boolean toPayReport;
    public String avgPriceForDayStr;
    public String avgPriceRatio;
    public boolean isHide;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static ChargeItemOther read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ChargeItemOther record = new ChargeItemOther();
        in.recordBegin();
        record.code = in.readInt();
        record.itemId = in.readString();
        record.id = in.readInt();
        record.extStr = in.readString();
        record.tipStr = in.readString();
        record.tipNewStyle = in.readInt() == 1;
        record.percentage = in.readString();
        record.shopPayType = in.readInt();
        record.title = in.readString();
        record.priceTitleFloat = RecordReader.readFloat(in);
        record.originalTitle = in.readString();
        record.originalTitleFloat = RecordReader.readFloat(in);
        record.cornerMark = in.readString();
        record.toPayInfo = ThirdPayInfo.read(in);
        record.atOnceGetMoneyStr = in.readString();
        record.chargeType = in.readInt();
        record.cardValidityType = in.readInt();
        record.thirdSeal = in.readInt() == 1;
        record.toPayReport = in.readInt() == 1;
        record.avgPriceForDayStr = in.readString();
        record.avgPriceRatio = in.readString();
        record.isHide = in.readInt() == 1;
        in.recordEnd();
        return record;
    }
}
