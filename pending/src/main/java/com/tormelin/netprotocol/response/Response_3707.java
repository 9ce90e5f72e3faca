package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.RechargeGroupVo;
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
    public ArrayList<ThirdPayInfo> payInfoList = new ArrayList<>();
    public ArrayList<RechargeGroupVo> rechargeGroups = new ArrayList<>();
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
                    RechargeGroupVo group = RechargeGroupVo.read(in);
                    if (group != null) {
                        rechargeGroups.add(group);
                    }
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
}
