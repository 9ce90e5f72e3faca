/*
 * Handles the pay button of the recharge retention dialog by running a payment action. It first
 * tags the click with the "retain" extra data and the retention element id. It then uses the
 * response's ndAction when present; otherwise it builds one from the helper's stored purchase
 * details and the dialog callback's coupon, money and actual price. Finally it routes the action
 * and watches the result with the callback's pay listener.
 */
package com.tormelin.recharge.retention;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import text.StringUtils;

import com.tormelin.pay.PayHelper;
import com.tormelin.zone.ndaction.RequestPayNdAction;

import logging.ErrorLogger;

import app.tracking.PayConstants;

import z4.ActionRouter;

public class RetainButtonClickListener implements View.OnClickListener{

    public final FragmentActivity activity;
    public final RechargeDialogCallback dialogCallback;

    public RetainButtonClickListener(RechargeDialogCallback dialogCallback, FragmentActivity activity){
        this.dialogCallback = dialogCallback;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // These static pending values are set on every click, before any action runs and even if
        // none is run.
        RequestPayNdAction.pendingExtraData = "retain";
        RequestPayNdAction.pendingElementId = PayConstants.RETAIN_DIALOG.id;

        String ndAction = dialogCallback.response.ndAction;
        try{
            if (TextUtils.isEmpty(ndAction)) {
                // Example: a type 2 response with ticketId 15 pays with coupon "15"; other types
                // use the coupon the dialog was opened with.
                String couponId = dialogCallback.response.type == 2 ?
                        (dialogCallback.response.ticketId + "") : dialogCallback.couponId;

                RequestPayNdAction.RechargeParams params = new RequestPayNdAction.RechargeParams();
                params.code = dialogCallback.helper.code;
                params.shopItemId = dialogCallback.helper.shopItemId;
                params.itemId = dialogCallback.helper.itemId;
                params.money = RechargeRetentionHelper.parseIntOrZero(dialogCallback.money);
                params.id = RechargeRetentionHelper.parseIntOrZero(dialogCallback.helper.id);

                params.paySource = dialogCallback.response.paySource;
                params.couponId = couponId;
                params.rechargeSensorsData = dialogCallback.response.recharegeSensorsData;
                params.customData = (!StringUtils.isEmpty(dialogCallback.response.customData) ? dialogCallback.response.customData : dialogCallback.helper.customData);
                params.elementId = PayConstants.RETAIN_DIALOG.id;
                try {
                    params.actualPrice = Integer.parseInt(dialogCallback.actualPrice);
                } catch (Throwable e) {
                }
                ndAction = params.toActionUrl();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        if (!TextUtils.isEmpty(ndAction)) {
            ActionRouter.execute(activity, ndAction, null);
            PayHelper.observePayResult(activity, dialogCallback.payListener);
        }

    }
}
