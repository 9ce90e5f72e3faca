package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.ChargingInfoDto;
import com.tormelin.netprotocol.data.PopPriceDiscountVo;
import com.tormelin.netprotocol.data.Response_20002_AmountNotEnough;
import com.tormelin.netprotocol.netreader.NetReader;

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

    static ProtocolData.VipDto readVipDto(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        ProtocolData.VipDto vip = ProtocolData.getInstance().new VipDto();
        in.recordBegin();
        in.recordEnd();
        return vip;
    }
}
