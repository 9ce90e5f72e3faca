package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.RechargeGroupVo;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 3707, the coin shop page: the pay methods, the groups of charge items,
 * cards and bundles, the pay source that the orders pass on, the coupon line and the style of the
 * pay list. No file fixes its byte layout: the fields are read in the order they are declared.
 */
public class Response_3707 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public ArrayList<ThirdPayInfo> payInfoList;
    public ArrayList<RechargeGroupVo> rechargeGroups;
    public String paySource;
    public String thirdSensorsData;
    public boolean thirdNewStyle;
    public boolean hasCoupon;
    public String couponNumRemark;
    public int subscribeEffectMinutes;

    public Response_3707() {
    }

    public Response_3707(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        // Set here: the fields' own initializers would run after the constructor has parsed.
        payInfoList = new ArrayList<>();
        rechargeGroups = new ArrayList<>();
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                int payCount = in.readInt();
                for (int i = 0; i < payCount; i++) {
                    ThirdPayInfo info = ThirdPayInfo.read(in);
                    if (info != null) {
                        payInfoList.add(info);
                    }
                }
                int groupCount = in.readInt();
                for (int i = 0; i < groupCount; i++) {
                    rechargeGroups.add(readGroup(in));
                }
                paySource = in.readString();
                thirdSensorsData = in.readString();
                thirdNewStyle = in.readInt() == 1;
                hasCoupon = in.readInt() == 1;
                couponNumRemark = in.readString();
                subscribeEffectMinutes = in.readInt();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }

    /** A group: its entries, each a style and the offers it may hold. */
    static RechargeGroupVo readGroup(NetReader in) {
        RechargeGroupVo group = new RechargeGroupVo();
        group.mixingArea = new ArrayList<>();
        in.recordBegin();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            RechargeMixingAreaVo area = new RechargeMixingAreaVo();
            in.recordBegin();
            area.style = in.readInt();
            area.chargeItem = ChargeItem_3707.read(in);
            area.newBonus = CardInfo.read(in);
            area.svip = StoreSvipDto.read(in);
            area.vip = StoreSvipDto.read(in);
            in.recordEnd();
            group.mixingArea.add(area);
        }
        in.recordEnd();
        return group;
    }
}
