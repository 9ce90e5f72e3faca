package com.tormelin.recharge;

import android.app.Activity;
import android.view.View;

import com.tormelin.ActivityUtils;
import com.tormelin.R;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.StoreSvipDto;

import app.tracking.PayConstants;
import recharge.PayHelper;

/**
 * The buy button of the recharge pop-ups.
 */
public final class BookConstants {
    private BookConstants() {
    }

    /**
     * Pays the offer the button carries (under R.id.style_click_wrap_data), else the offer whose
     * limited-time pop-up its screen shows: a card, a coin item or a super VIP, by the pay way
     * chosen for it, reported as the pop-up's element.
     */
    public static void startBuy(View v) {
        Activity activity = ActivityUtils.getActivity(v);
        if (activity == null) {
            return;
        }
        Object offer = v.getTag(R.id.style_click_wrap_data);
        if (offer == null) {
            offer = RechargeManager.getInstance(activity).getLimitPopOffer();
        }
        if (offer instanceof CardInfo) {
            CardInfo card = (CardInfo) offer;
            PayHelper.payCard(activity, card, card.selectedPayInfo, card.sensorsData, PayConstants.D1);
        } else if (offer instanceof ChargeItem_3707) {
            ChargeItem_3707 item = (ChargeItem_3707) offer;
            PayHelper.payChargeItem(activity, item, item.selectedPayInfo, item.sensorsData, PayConstants.D1);
        } else if (offer instanceof StoreSvipDto) {
            StoreSvipDto svip = (StoreSvipDto) offer;
            PayHelper.paySvip(activity, svip, svip.selectedPayInfo, svip.sensorsData, PayConstants.D1);
        }
    }
}
