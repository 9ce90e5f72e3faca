package com.ralmetix.protocol.pay;

/**
 * An order request of the third-party pay screen: besides the pay code, the store item it stands
 * for and its original and current price.
 */
public class ThirdOrderCreateRequestInfo extends OrderCreateRequestInfo {
    public final String googleItemId;
    public final float originMoney;
    public final float currentMoney;

    public ThirdOrderCreateRequestInfo(int payCode, String googleItemId, float originMoney, float currentMoney) {
        super(payCode);
        this.googleItemId = googleItemId;
        this.originMoney = originMoney;
        this.currentMoney = currentMoney;
    }
}
