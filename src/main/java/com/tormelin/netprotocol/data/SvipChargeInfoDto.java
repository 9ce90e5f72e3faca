package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * A super VIP offer as sold through one pay method (code): the item to buy it by, its button and
 * sub title, prices and flags for that method. isHide drops the offer for it.
 */
public class SvipChargeInfoDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public int code;
    public String itemId;
    public String btnText;
    public String subTitle;
    public ThirdPayInfo toPayInfo;
    public float priceFloat;
    public int chargeType;
    public String originalTitle;
    public boolean subTitleIsPrice;
    public String localizedSubTitle;
    public boolean thirdSeal;
    public boolean toPayReport;
    public boolean isHide;
    public String percentage;
    public String cornerMark;
    public String avgPriceForDayStr;
    public String avgPriceRatio;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static SvipChargeInfoDto read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        SvipChargeInfoDto record = new SvipChargeInfoDto();
        in.recordBegin();
        record.code = in.readInt();
        record.itemId = in.readString();
        record.btnText = in.readString();
        record.subTitle = in.readString();
        record.toPayInfo = ThirdPayInfo.read(in);
        record.priceFloat = RecordReader.readFloat(in);
        record.chargeType = in.readInt();
        record.originalTitle = in.readString();
        record.subTitleIsPrice = in.readInt() == 1;
        record.localizedSubTitle = in.readString();
        record.thirdSeal = in.readInt() == 1;
        record.toPayReport = in.readInt() == 1;
        record.isHide = in.readInt() == 1;
        record.percentage = in.readString();
        record.cornerMark = in.readString();
        record.avgPriceForDayStr = in.readString();
        record.avgPriceRatio = in.readString();
        in.recordEnd();
        return record;
    }
}
