/*
 * Checks small rules on pay records. An actualPrice of 499 reads as 4.99 yuan.
 * RechargeMixingAreaVo takes its tracking data from the vip or the charge item according to its
 * style, and gives null for STYLE_SVIP. Quick pay needs both the quick shop pay type and non-empty
 * pay parameters.
 */
package com.tormelin.netprotocol.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PayRecordsTest {
    @Test
    public void pricesInYuanAndTheShownOffersTracking() {
        ChargeItem_3707 item = new ChargeItem_3707();
        item.actualPrice = 499;
        item.rechargeSensorsData = "coin";
        // 499 divided by 100 is 4.99, compared as floats within 0.0001.
        assertEquals(4.99f, item.getActualPriceYuan(), 0.0001f);

        StoreSvipDto vip = new StoreSvipDto();
        vip.rechargeSensorsData = "vip";
        RechargeMixingAreaVo area = new RechargeMixingAreaVo();
        area.chargeItem = item;
        area.vip = vip;
        area.style = RechargeMixingAreaVo.STYLE_VIP;
        assertEquals("vip", area.getRechargeSensorsData());
        area.style = RechargeMixingAreaVo.STYLE_CHARGE_ITEM;
        assertEquals("coin", area.getRechargeSensorsData());
        area.style = RechargeMixingAreaVo.STYLE_SVIP;
        assertNull(area.getRechargeSensorsData());
    }

    @Test
    public void quickPayNeedsTheQuickTypeAndPayParameters() {
        ChargeItem_3707 item = new ChargeItem_3707();
        ThirdPayInfo pay = new ThirdPayInfo();
        pay.payParam = "{\"PayChanelId\":3}";
        assertFalse(item.isSupportQuickPay(pay));
        item.shopPayType = ChargeItem_3707.SHOP_PAY_TYPE_QUICK;
        assertTrue(item.isSupportQuickPay(pay));
        // A null pay info yields false rather than an exception.
        assertFalse(item.isSupportQuickPay(null));
        pay.payParam = "";
        assertFalse(item.isSupportQuickPay(pay));
    }
}
