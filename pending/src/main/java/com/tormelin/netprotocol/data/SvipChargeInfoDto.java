package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * One pay method's version of an SVIP offer (its allItems): the method's code, the store item id,
 * the button and sub titles, prices, marks and the daily average, and whether it is hidden for
 * that method. The fields are read in the order they are declared.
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
    public String thirdSeal;
    public String toPayReport;
    public boolean isHide;
    public String percentage;
    public String cornerMark;
    public String avgPriceForDayStr;
    public String avgPriceRatio;

    public static SvipChargeInfoDto read(NetReader in) {
        SvipChargeInfoDto item = new SvipChargeInfoDto();
        in.recordBegin();
        item.code = in.readInt();
        item.itemId = in.readString();
        item.btnText = in.readString();
        item.subTitle = in.readString();
        item.toPayInfo = ThirdPayInfo.read(in);
        item.priceFloat = ChargeItemOther.readFloat(in);
        item.chargeType = in.readInt();
        item.originalTitle = in.readString();
        item.subTitleIsPrice = in.readInt() == 1;
        item.localizedSubTitle = in.readString();
        item.thirdSeal = in.readString();
        item.toPayReport = in.readString();
        item.isHide = in.readInt() == 1;
        item.percentage = in.readString();
        item.cornerMark = in.readString();
        item.avgPriceForDayStr = in.readString();
        item.avgPriceRatio = in.readString();
        in.recordEnd();
        return item;
    }
}
