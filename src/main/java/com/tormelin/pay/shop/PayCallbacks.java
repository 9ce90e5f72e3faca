/*
 * Groups the two callback contracts of the charge page. PayPageListener is for the view, which
 * receives loaded page data and shows or hides a waiting state. PayOrderListener is for the
 * presenter, which receives the user's purchase choices and the payment outcomes.
 */
package com.tormelin.pay.shop;

import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.ChargeBonus;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.data.ThirdPayInfo;

import mvpbase.BasePresenterApi;
import mvpbase.BaseView;

import app.tracking.PayConstants.ElementInfo;

import recharge.PayPageData;

/**
 * 该类汇总了充值页面事件回调及动作接口
 */
public class PayCallbacks {

    public interface PayPageListener extends BaseView {
        void onPageLoaded(PayPageData data);

        void showWaiting();

        void hideWaiting();
    }

    public interface PayOrderListener extends BasePresenterApi {
        void onLoaded(ElementInfo clickItem);

        void onCancel();

        /**
         * Reports a finished payment with its bill code, type and success flag.
         */
        void onPayResult(String billCode, String type, boolean isSuccess);

        // 选择支付信息
        void onThirdPaySelected(ThirdPayInfo pay);

        void onCardPay(CardInfo card, ElementInfo clickItem);

        // 选中Bonus内容
        void onBonusPay(ChargeBonus bonus, ElementInfo clickItem);

        // 点击Cargeitem支付时
        void onChargeItemSelected(ChargeItem_3707 item);

        // 点击svip支付时
        void onSvipPay(StoreSvipDto member, ElementInfo clickItem);
    }
}
