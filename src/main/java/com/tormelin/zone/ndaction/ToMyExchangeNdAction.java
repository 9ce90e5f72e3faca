/*
 * Opens GoodsRemarkActivity with an intent that createIntentFor builds from the action parameters,
 * for the tomyexchange action. There is no null check on params or the activity, and 0 is always
 * returned. handleAction delegates with no WebView.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.integral.remark.goods.GoodsRemarkActivity;

import callback.ActionCallback;

//我的兑换
public class ToMyExchangeNdAction extends NdActionHandler {

    public ToMyExchangeNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback actionCallback) {
        Intent intent = createIntentFor(params, GoodsRemarkActivity.class);
        getActivity().startActivity(intent);
        return 0;
    }

    @Override
    public int handleAction(ActionParams actionParams, ActionCallback actionCallback) {

        return handleWebAction(null, actionParams, actionCallback);
    }

    @Override
    public String getActionName() {
        return "tomyexchange";
    }
}
