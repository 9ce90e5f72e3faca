package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.AdmobAdDto20018;
import com.tormelin.netprotocol.data.ChargingInfoDto;
import com.tormelin.netprotocol.data.DiscountCardInfoDto;
import com.tormelin.netprotocol.data.MulityWMLInfo;
import com.tormelin.netprotocol.data.PopPriceDiscountVo;
import com.tormelin.netprotocol.data.Response_20002_AmountNotEnough;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 20018, the pay hint of a charged chapter: the price message, the balance,
 * whether it covers the chapter and the offers for a short balance. The reader keeps it beside the
 * chapter file to show on its pay page.
 */
public class Action_20018_Response extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String message;
    public String originalCoins;
    public int money;
    public int giftMoney;
    public int userGroup;
    public boolean isMoneyEnough;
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
    public ProtocolData.ChapterExclusivelyGiftResponse exclusivelyGiftResponse;
    /** The half-screen pay page, for a book that the back end sells through it; null for none. */
    public ProtocolData.HalfScreenInfo halfScreenItem;

    public Action_20018_Response() {
    }

    public Action_20018_Response(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        // Read whatever the result, as the chapter buy answer is: the hint is the body.
        NetReader in = new NetReader(data);
        int count = in.readInt();
        if (count > 0) {
            in.recordBegin();
            message = in.readString();
            originalCoins = in.readString();
            money = in.readInt();
            giftMoney = in.readInt();
            userGroup = in.readInt();
            isMoneyEnough = in.readInt() == 1;
            uiType = in.readInt();
            isWholeBookBuy = in.readInt() == 1;
            speedDescription = in.readString();
            isShowAutoBuyNext = in.readInt();
            sensorsData = in.readString();
            unlockSensorsData = in.readString();
            chargingInfo = ChargingInfoDto.read(in);
            forAmountNotEnough = Response_20002_AmountNotEnough.read(in);
            newSignCardEntranceInfo = BuyResponse.readSignCardEntranceInfo(in);
            vipItem = BuyResponse.readVipDto(in);
            popPriceDiscount = PopPriceDiscountVo.read(in);
            pandaMulityWMLInfoList = BuyResponse.readList(in);
            speedDescriptionNew = BuyResponse.readSpeedDescription(in);
            wholeBookBuyInfo = BuyResponse.readWholeBookBuy(in);
            admobAdNew = AdmobAdDto20018.read(in);
            discountCardInfo = DiscountCardInfoDto.read(in);
            exclusivelyGiftResponse = BuyResponse.readExclusivelyGift(in);
            halfScreenItem = BuyResponse.readHalfScreenInfo(in);
            in.recordEnd();
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
