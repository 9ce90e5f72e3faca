package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A recharge card offer (a bundle of coins and free reading time): what it costs (actualPrice in
 * cents), what it gives at once (money, gifts, free-card time), its texts and corner mark, the
 * pay method it is set to (code, selectedPayInfo) and its alternatives for other methods
 * (allItemIdList), its tracking data, and the limited-time pop-up it may carry.
 */
public class CardInfo implements Serializable, ISealData {
    private static final long serialVersionUID = 1L;
    public long cardId;
    public String itemId;
    public int shopItemId;
    public int code;
    public int price;
    public int actualPrice;
    public String title;
    public String originalTitle;
    public float priceTitleFloat;
    public float originalTitleFloat;
    public int atOnceGetMoney;
    public String atOnceGetMoneyStr;
    public int atOnceGetGift;
    public String atOnceGetGiftStr;
    public String totalFreeCardStr;
    public String extPercent;
    public boolean tipNewStyle;
    public String cornerMark;
    public int chargeType;
    public int cardValidityType;
    public String avgPriceForDayStr;
    public String avgPriceRatio;
    public boolean isDefault;
    public String customData;
    public String sensorsData;
    public String eleSensorsData;
    public String rechargeSensorsData;
    public ActiveData activeData;
    public FirstRechargeInfoVo firstRechargeInfo;
    /** What a charge link's popup says under the card's first-recharge offer. */
    public String describe;
    public ArrayList<ChargeItemOther> allItemIdList;
    public ThirdPayInfo toPayInfo;
    public ThirdPayInfo selectedPayInfo;
    public boolean clientThirdSeal;
    public boolean clientToPayReport;
    public boolean clientIsHide;
    public LimitTimePopVo limitPop;

    public CardInfo() {
    }

    /**
     * A copy to set to another pay method without touching the answer it came from; the lists
     * and records it holds are shared.
     */
    public CardInfo(CardInfo other) {
        cardId = other.cardId;
        itemId = other.itemId;
        shopItemId = other.shopItemId;
        code = other.code;
        price = other.price;
        actualPrice = other.actualPrice;
        title = other.title;
        originalTitle = other.originalTitle;
        priceTitleFloat = other.priceTitleFloat;
        originalTitleFloat = other.originalTitleFloat;
        atOnceGetMoney = other.atOnceGetMoney;
        atOnceGetMoneyStr = other.atOnceGetMoneyStr;
        atOnceGetGift = other.atOnceGetGift;
        atOnceGetGiftStr = other.atOnceGetGiftStr;
        totalFreeCardStr = other.totalFreeCardStr;
        extPercent = other.extPercent;
        tipNewStyle = other.tipNewStyle;
        cornerMark = other.cornerMark;
        chargeType = other.chargeType;
        cardValidityType = other.cardValidityType;
        avgPriceForDayStr = other.avgPriceForDayStr;
        avgPriceRatio = other.avgPriceRatio;
        isDefault = other.isDefault;
        customData = other.customData;
        sensorsData = other.sensorsData;
        eleSensorsData = other.eleSensorsData;
        rechargeSensorsData = other.rechargeSensorsData;
        activeData = other.activeData;
        firstRechargeInfo = other.firstRechargeInfo;
        describe = other.describe;
        allItemIdList = other.allItemIdList;
        toPayInfo = other.toPayInfo;
        selectedPayInfo = other.selectedPayInfo;
        clientThirdSeal = other.clientThirdSeal;
        clientToPayReport = other.clientToPayReport;
        clientIsHide = other.clientIsHide;
        limitPop = other.limitPop;
    }

    /** The price in yuan; actualPrice counts cents. */
    public float getActualPriceYuan() {
        return actualPrice / 100f;
    }

    /** A first-recharge offer: it carries what a first recharge saves. */
    public boolean isFirstOfferType() {
        return firstRechargeInfo != null;
    }

    public LimitTimePopVo getLimitPop() {
        return limitPop;
    }

    /** Drops the pop-up once shown, so that it shows once. */
    public void clearLimitPop() {
        limitPop = null;
    }

    @Override
    public boolean needReportToServer() {
        return clientToPayReport;
    }

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static CardInfo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        CardInfo record = new CardInfo();
        in.recordBegin();
        record.cardId = in.readInt64();
        record.itemId = in.readString();
        record.shopItemId = in.readInt();
        record.code = in.readInt();
        record.price = in.readInt();
        record.actualPrice = in.readInt();
        record.title = in.readString();
        record.originalTitle = in.readString();
        record.priceTitleFloat = RecordReader.readFloat(in);
        record.originalTitleFloat = RecordReader.readFloat(in);
        record.atOnceGetMoney = in.readInt();
        record.atOnceGetMoneyStr = in.readString();
        record.atOnceGetGift = in.readInt();
        record.atOnceGetGiftStr = in.readString();
        record.totalFreeCardStr = in.readString();
        record.extPercent = in.readString();
        record.tipNewStyle = in.readInt() == 1;
        record.cornerMark = in.readString();
        record.chargeType = in.readInt();
        record.cardValidityType = in.readInt();
        record.avgPriceForDayStr = in.readString();
        record.avgPriceRatio = in.readString();
        record.isDefault = in.readInt() == 1;
        record.customData = in.readString();
        record.sensorsData = in.readString();
        record.eleSensorsData = in.readString();
        record.rechargeSensorsData = in.readString();
        record.activeData = ActiveData.read(in);
        record.firstRechargeInfo = FirstRechargeInfoVo.read(in);
        record.allItemIdList = RecordReader.readList(in, ChargeItemOther::read);
        record.toPayInfo = ThirdPayInfo.read(in);
        in.recordEnd();
        return record;
    }
}
