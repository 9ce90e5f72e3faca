package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A coin recharge offer (protocol 3707's item): its price (actualPrice in cents), the coins it
 * gives (sumCoin) with extras and free-card time, the coupon applied to it, its reduced-price
 * tag (straightDown), the pay method it is set to and its alternatives, and its tracking data.
 * isWholeBookBuy marks the offer that buys the whole book instead of coins.
 */
public class ChargeItem_3707 implements Serializable {
    private static final long serialVersionUID = 1L;
    /** shopPayType of an offer that is paid at once, without the pay method's own page. */
    public static final int SHOP_PAY_TYPE_QUICK = 2;

    public int id;
    public String itemId;
    public int shopItemId;
    public int code;
    public float price;
    public int actualPrice;
    public String title;
    public int sumCoin;
    public String extStr;
    public String extIcon;
    public String tipStr;
    public boolean tipNewStyle;
    public String percentage;
    public String freeCardStr;
    public int shopPayType;
    public boolean isDefault;
    public boolean isWholeBookBuy;
    public boolean canUseCoupon;
    public long couponId;
    public String couponRemark;
    public String couponExtIcon;
    public StraightDown straightDown;
    public String customData;
    public String sensorsData;
    public String eleSensorsData;
    public String rechargeSensorsData;
    public ActiveData activeData;
    public ArrayList<ChargeItemOther> allItemIdList;
    public ThirdPayInfo selectedPayInfo;

    /** The reduced price an offer shows against its original price. */
    public static class StraightDown implements Serializable {
        private static final long serialVersionUID = 1L;
        public String downTip;
        public String downOriginalPrice;
        public float downOriginalPriceFloat;

        /**
         * Reads the optional record: a count, and with a positive count the record itself (its fields
         * in the order declared); null otherwise.
         */
        public static StraightDown read(NetReader in) {
            if (in.readInt() <= 0) {
                return null;
            }
            StraightDown record = new StraightDown();
            in.recordBegin();
            record.downTip = in.readString();
            record.downOriginalPrice = in.readString();
            record.downOriginalPriceFloat = RecordReader.readFloat(in);
            in.recordEnd();
            return record;
        }
    }

    public ChargeItem_3707() {
    }

    /**
     * A copy to set to another pay method or coupon without touching the answer it came from;
     * the lists and records it holds are shared.
     */
    public ChargeItem_3707(ChargeItem_3707 other) {
        id = other.id;
        itemId = other.itemId;
        shopItemId = other.shopItemId;
        code = other.code;
        price = other.price;
        actualPrice = other.actualPrice;
        title = other.title;
        sumCoin = other.sumCoin;
        extStr = other.extStr;
        extIcon = other.extIcon;
        tipStr = other.tipStr;
        tipNewStyle = other.tipNewStyle;
        percentage = other.percentage;
        freeCardStr = other.freeCardStr;
        shopPayType = other.shopPayType;
        isDefault = other.isDefault;
        isWholeBookBuy = other.isWholeBookBuy;
        canUseCoupon = other.canUseCoupon;
        couponId = other.couponId;
        couponRemark = other.couponRemark;
        couponExtIcon = other.couponExtIcon;
        straightDown = other.straightDown;
        customData = other.customData;
        sensorsData = other.sensorsData;
        eleSensorsData = other.eleSensorsData;
        rechargeSensorsData = other.rechargeSensorsData;
        activeData = other.activeData;
        allItemIdList = other.allItemIdList;
        selectedPayInfo = other.selectedPayInfo;
    }

    /** The price in yuan; actualPrice counts cents. */
    public float getActualPriceYuan() {
        return actualPrice / 100f;
    }

    public boolean isWholeBookBuy() {
        return isWholeBookBuy;
    }

    /**
     * Whether the offer can be paid at once through the given method: the method must carry its
     * pay parameters and the offer be of the quick pay type.
     */
    public boolean isSupportQuickPay(ThirdPayInfo payInfo) {
        return payInfo != null && payInfo.payParam != null && !payInfo.payParam.isEmpty()
                && shopPayType == SHOP_PAY_TYPE_QUICK;
    }

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static ChargeItem_3707 read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ChargeItem_3707 record = new ChargeItem_3707();
        in.recordBegin();
        record.id = in.readInt();
        record.itemId = in.readString();
        record.shopItemId = in.readInt();
        record.code = in.readInt();
        record.price = RecordReader.readFloat(in);
        record.actualPrice = in.readInt();
        record.title = in.readString();
        record.sumCoin = in.readInt();
        record.extStr = in.readString();
        record.extIcon = in.readString();
        record.tipStr = in.readString();
        record.tipNewStyle = in.readInt() == 1;
        record.percentage = in.readString();
        record.freeCardStr = in.readString();
        record.shopPayType = in.readInt();
        record.isDefault = in.readInt() == 1;
        record.isWholeBookBuy = in.readInt() == 1;
        record.canUseCoupon = in.readInt() == 1;
        record.couponId = in.readInt64();
        record.couponRemark = in.readString();
        record.couponExtIcon = in.readString();
        record.straightDown = StraightDown.read(in);
        record.customData = in.readString();
        record.sensorsData = in.readString();
        record.eleSensorsData = in.readString();
        record.rechargeSensorsData = in.readString();
        record.activeData = ActiveData.read(in);
        record.allItemIdList = RecordReader.readList(in, ChargeItemOther::read);
        in.recordEnd();
        return record;
    }
}
