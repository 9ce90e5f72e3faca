package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A super VIP (or VIP) subscription offer of the store: its price (actualPrice in cents), its
 * button and sub titles (either may be a price text to fill in), its average price per day and
 * per period, its instalments, the pay method it is set to (code, selectedPayInfo) and its
 * offers for other methods (allItems), and its tracking data.
 */
public class StoreSvipDto implements Serializable, ISealData {
    private static final long serialVersionUID = 1L;
    public long id;
    public String itemId;
    public int shopItem;
    public int code;
    public int price;
    public int actualPrice;
    public String btnText;
    public boolean btnTextIsPrice;
    public String subTitle;
    public boolean subTitleIsPrice;
    public String localizedSubTitle;
    public String originalTitle;
    public float priceTitleFloat;
    public float originalTitleFloat;
    public int chargeType;
    public String vipDiscountPercentage;
    public String cornerMark;
    public String avgPriceForDayStr;
    public String avgPriceRatio;
    public int avgPricePeriodType;
    public InstallmentInfo installmentInfo;
    public String customData;
    public String sensorsData;
    public String eleSensorsData;
    public String rechargeSensorsData;
    public ActiveData activeData;
    /** A charge link's super VIP offer: its title, first-recharge offer and what is said under it. */
    public String title;
    public FirstRechargeInfoVo firstRechargeInfo;
    public String describe;
    /** The offer's rules, which the shelf's VIP pop-up shows from its rule button (a link's data). */
    public String ruleText;
    public ArrayList<SvipChargeInfoDto> allItems;
    public ThirdPayInfo toPayInfo;
    public ThirdPayInfo selectedPayInfo;
    public boolean clientThirdSeal;
    public boolean clientToPayReport;
    public boolean clientIsHide;

    /**
     * The price of one instalment when the subscription is paid in parts, the price of all of them
     * and how many there are.
     */
    public static class InstallmentInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String periodPrice;
        public String totalPrice;
        public int periodCount;

        /**
         * Reads the optional record: a count, and with a positive count the record itself (its fields
         * in the order declared); null otherwise.
         */
        public static InstallmentInfo read(NetReader in) {
            if (in.readInt() <= 0) {
                return null;
            }
            InstallmentInfo record = new InstallmentInfo();
            in.recordBegin();
            record.periodPrice = in.readString();
            record.totalPrice = in.readString();
            record.periodCount = in.readInt();
            in.recordEnd();
            return record;
        }
    }

    public StoreSvipDto() {
    }

    /**
     * A copy to set to another pay method without touching the answer it came from; the lists
     * and records it holds are shared.
     */
    public StoreSvipDto(StoreSvipDto other) {
        id = other.id;
        itemId = other.itemId;
        title = other.title;
        firstRechargeInfo = other.firstRechargeInfo;
        describe = other.describe;
        ruleText = other.ruleText;
        shopItem = other.shopItem;
        code = other.code;
        price = other.price;
        actualPrice = other.actualPrice;
        btnText = other.btnText;
        btnTextIsPrice = other.btnTextIsPrice;
        subTitle = other.subTitle;
        subTitleIsPrice = other.subTitleIsPrice;
        localizedSubTitle = other.localizedSubTitle;
        originalTitle = other.originalTitle;
        priceTitleFloat = other.priceTitleFloat;
        originalTitleFloat = other.originalTitleFloat;
        chargeType = other.chargeType;
        vipDiscountPercentage = other.vipDiscountPercentage;
        cornerMark = other.cornerMark;
        avgPriceForDayStr = other.avgPriceForDayStr;
        avgPriceRatio = other.avgPriceRatio;
        avgPricePeriodType = other.avgPricePeriodType;
        installmentInfo = other.installmentInfo;
        customData = other.customData;
        sensorsData = other.sensorsData;
        eleSensorsData = other.eleSensorsData;
        rechargeSensorsData = other.rechargeSensorsData;
        activeData = other.activeData;
        allItems = other.allItems;
        toPayInfo = other.toPayInfo;
        selectedPayInfo = other.selectedPayInfo;
        clientThirdSeal = other.clientThirdSeal;
        clientToPayReport = other.clientToPayReport;
        clientIsHide = other.clientIsHide;
    }

    /** The price in yuan; actualPrice counts cents. */
    public float getActualPriceYuan() {
        return actualPrice / 100f;
    }

    /** The store item the offer is bought by, for the method it is set to. */
    public String getReferItemId() {
        return itemId;
    }

    @Override
    public boolean needReportToServer() {
        return clientToPayReport;
    }

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static StoreSvipDto read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        StoreSvipDto record = new StoreSvipDto();
        in.recordBegin();
        record.id = in.readInt64();
        record.itemId = in.readString();
        record.shopItem = in.readInt();
        record.code = in.readInt();
        record.price = in.readInt();
        record.actualPrice = in.readInt();
        record.btnText = in.readString();
        record.btnTextIsPrice = in.readInt() == 1;
        record.subTitle = in.readString();
        record.subTitleIsPrice = in.readInt() == 1;
        record.localizedSubTitle = in.readString();
        record.originalTitle = in.readString();
        record.priceTitleFloat = RecordReader.readFloat(in);
        record.originalTitleFloat = RecordReader.readFloat(in);
        record.chargeType = in.readInt();
        record.vipDiscountPercentage = in.readString();
        record.cornerMark = in.readString();
        record.avgPriceForDayStr = in.readString();
        record.avgPriceRatio = in.readString();
        record.avgPricePeriodType = in.readInt();
        record.installmentInfo = InstallmentInfo.read(in);
        record.customData = in.readString();
        record.sensorsData = in.readString();
        record.eleSensorsData = in.readString();
        record.rechargeSensorsData = in.readString();
        record.activeData = ActiveData.read(in);
        record.allItems = RecordReader.readList(in, SvipChargeInfoDto::read);
        record.toPayInfo = ThirdPayInfo.read(in);
        in.recordEnd();
        return record;
    }
}
