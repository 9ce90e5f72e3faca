package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * One pay method's version of a card, bonus or charge item (its allItemIdList): the method's code,
 * the store item id and card id under that method, its texts, prices and marks, and whether it is
 * hidden for that method. The fields are read in the order they are declared.
 */
public class ChargeItemOther implements Serializable {
    private static final long serialVersionUID = 1L;
    public int code;
    public String itemId;
    public int id;
    public String extStr;
    public String tipStr;
    public int tipNewStyle;
    public String thirdSeal;
    public String title;
    public float priceTitleFloat;
    public String originalTitle;
    public float originalTitleFloat;
    public String cornerMark;
    public ThirdPayInfo toPayInfo;
    public String atOnceGetMoneyStr;
    public int chargeType;
    public int cardValidityType;
    public String toPayReport;
    public String avgPriceForDayStr;
    public String avgPriceRatio;
    public boolean isHide;

    public static ChargeItemOther read(NetReader in) {
        ChargeItemOther item = new ChargeItemOther();
        in.recordBegin();
        item.code = in.readInt();
        item.itemId = in.readString();
        item.id = in.readInt();
        item.extStr = in.readString();
        item.tipStr = in.readString();
        item.tipNewStyle = in.readInt();
        item.thirdSeal = in.readString();
        item.title = in.readString();
        item.priceTitleFloat = readFloat(in);
        item.originalTitle = in.readString();
        item.originalTitleFloat = readFloat(in);
        item.cornerMark = in.readString();
        item.toPayInfo = ThirdPayInfo.read(in);
        item.atOnceGetMoneyStr = in.readString();
        item.chargeType = in.readInt();
        item.cardValidityType = in.readInt();
        item.toPayReport = in.readString();
        item.avgPriceForDayStr = in.readString();
        item.avgPriceRatio = in.readString();
        item.isHide = in.readInt() == 1;
        in.recordEnd();
        return item;
    }

    /** A price sent as text ("4.99"); 0 when empty or not a number. */
    static float readFloat(NetReader in) {
        String text = in.readString();
        try {
            return text == null || text.isEmpty() ? 0f : Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
