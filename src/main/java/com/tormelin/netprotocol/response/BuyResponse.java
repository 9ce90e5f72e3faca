package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.data.AdmobAdDto20018;
import com.tormelin.netprotocol.data.ChargingInfoDto;
import com.tormelin.netprotocol.data.DiscountCardInfoDto;
import com.tormelin.netprotocol.data.MulityWMLInfo;
import com.tormelin.netprotocol.data.PopPriceDiscountVo;
import com.tormelin.netprotocol.data.Response_20002_AmountNotEnough;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 20002, buying a chapter. A purchase that went through (10000) carries no
 * price; any other result carries the price message, the balance and the offers for a short
 * balance, and the reader keeps it beside the chapter file to show on its pay page.
 */
public class BuyResponse extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String message;
    public String originalCoins;
    public int money;
    public int giftMoney;
    public int userGroup;
    public int uiType;
    public boolean isWholeBookBuy;
    public String speedDescription;
    public int isShowAutoBuyNext;
    public String sensorsData;
    public String unlockSensorsData;
    public ChargingInfoDto chargingInfo;
    public Response_20002_AmountNotEnough forAmountNotEnough;
    public ProtocolData.SignCardEntranceInfo newSignCardEntranceInfo;
    public ProtocolData.VipDto vipItem;
    public PopPriceDiscountVo popPriceDiscount;
    /** The batch unlock choices (unlock several chapters at once). */
    public ArrayList<MulityWMLInfo> pandaMulityWMLInfoList;
    public ProtocolData.SpeedDescriptionInfo speedDescriptionNew;
    public ProtocolData.WholeBookBuy wholeBookBuyInfo;
    /** The watch-an-ad offer of the pay panel. */
    public AdmobAdDto20018 admobAdNew;
    public DiscountCardInfoDto discountCardInfo;
    /** The half-screen pay page, for a book that the back end sells through it; null for none. */
    public ProtocolData.HalfScreenInfo halfScreenItem;

    public BuyResponse() {
    }

    public BuyResponse(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        // The body is read whatever the result: a purchase that did not go through is the answer
        // that carries the price.
        NetReader in = new NetReader(data);
        int count = in.readInt();
        if (count > 0) {
            in.recordBegin();
            message = in.readString();
            originalCoins = in.readString();
            money = in.readInt();
            giftMoney = in.readInt();
            userGroup = in.readInt();
            uiType = in.readInt();
            isWholeBookBuy = in.readInt() == 1;
            speedDescription = in.readString();
            isShowAutoBuyNext = in.readInt();
            sensorsData = in.readString();
            unlockSensorsData = in.readString();
            chargingInfo = ChargingInfoDto.read(in);
            forAmountNotEnough = Response_20002_AmountNotEnough.read(in);
            newSignCardEntranceInfo = readSignCardEntranceInfo(in);
            vipItem = readVipDto(in);
            popPriceDiscount = PopPriceDiscountVo.read(in);
            pandaMulityWMLInfoList = readList(in);
            speedDescriptionNew = readSpeedDescription(in);
            wholeBookBuyInfo = readWholeBookBuy(in);
            admobAdNew = AdmobAdDto20018.read(in);
            discountCardInfo = DiscountCardInfoDto.read(in);
            halfScreenItem = readHalfScreenInfo(in);
            in.recordEnd();
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }

    /**
     * Reads an optional record of a pay answer: a count, and with a positive count the record
     * (its fields are skipped by recordEnd until a caller reads one); null otherwise.
     */
    static ProtocolData.SignCardEntranceInfo readSignCardEntranceInfo(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ProtocolData.SignCardEntranceInfo info = ProtocolData.getInstance().new SignCardEntranceInfo();
        in.recordBegin();
        in.recordEnd();
        return info;
    }

    /** A count, then that many batch unlock choices. */
    static ArrayList<MulityWMLInfo> readList(NetReader in) {
        int count = in.readInt();
        ArrayList<MulityWMLInfo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MulityWMLInfo info = MulityWMLInfo.read(in);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    static ProtocolData.SpeedDescriptionInfo readSpeedDescription(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ProtocolData.SpeedDescriptionInfo info = ProtocolData.getInstance().new SpeedDescriptionInfo();
        in.recordBegin();
        info.description = in.readString();
        info.speedDetailedDescription = in.readString();
        info.ndAction = in.readString();
        in.recordEnd();
        return info;
    }

    /**
     * The half-screen pay page: its hint, its rows (each a style, its button, check line and
     * faster-unlock text, all optional records) and its automatic-unlock box; null for none.
     */
    static ProtocolData.HalfScreenInfo readHalfScreenInfo(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ProtocolData.HalfScreenInfo info = ProtocolData.getInstance().new HalfScreenInfo();
        in.recordBegin();
        info.separator = in.readString();
        info.halfScreenItemList = new ArrayList<>();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            ProtocolData.HalfScreenModel model = new ProtocolData.HalfScreenModel();
            model.style = in.readInt();
            model.data = new ProtocolData.HalfScreenStyle();
            model.data.halfScreenBtn = readHalfScreenBtn(in);
            model.data.statusInfo = readHalfScreenStatus(in);
            model.data.speedDescription = readSpeedDescription(in);
            info.halfScreenItemList.add(model);
        }
        info.autoSubscribeNext = readHalfScreenStatus(in);
        in.recordEnd();
        return info;
    }

    static ProtocolData.HalfScreenBtnStyle readHalfScreenBtn(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ProtocolData.HalfScreenBtnStyle btn = new ProtocolData.HalfScreenBtnStyle();
        in.recordBegin();
        btn.title = in.readString();
        btn.price = in.readString();
        btn.originalPrice = in.readString();
        btn.isDiscount = in.readInt() == 1;
        btn.discount = in.readString();
        btn.remark = in.readString();
        btn.unLockStr = in.readString();
        btn.link = in.readString();
        btn.href = in.readString();
        in.recordEnd();
        return btn;
    }

    static ProtocolData.HalfScreenStatus readHalfScreenStatus(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ProtocolData.HalfScreenStatus status = new ProtocolData.HalfScreenStatus();
        in.recordBegin();
        status.status = in.readInt();
        status.remark = in.readString();
        in.recordEnd();
        return status;
    }

    static ProtocolData.WholeBookBuy readWholeBookBuy(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ProtocolData.WholeBookBuy info = ProtocolData.getInstance().new WholeBookBuy();
        in.recordBegin();
        in.recordEnd();
        return info;
    }

    static ProtocolData.ChapterExclusivelyGiftResponse readExclusivelyGift(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ProtocolData.ChapterExclusivelyGiftResponse info = ProtocolData.getInstance().new ChapterExclusivelyGiftResponse();
        in.recordBegin();
        info.useExclusivelyGift = in.readInt() == 1;
        info.exclusivelyGiftStr = in.readString();
        in.recordEnd();
        return info;
    }

    static ProtocolData.VipDto readVipDto(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ProtocolData.VipDto vip = ProtocolData.getInstance().new VipDto();
        in.recordBegin();
        vip.vipItem = StoreSvipDto.read(in);
        vip.paySource = in.readString();
        in.recordEnd();
        return vip;
    }
}
