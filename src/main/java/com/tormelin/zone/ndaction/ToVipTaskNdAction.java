/*
 * Responds to the "toviptask" action the same way as the other VIP handlers: it starts the VIP
 * activity and returns 0, or returns -1 when parameters are null. The WebView argument is ignored,
 * so handleAction just passes null.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.vip.VipActivity;

/**
 * 跳转到会员页
 */
public class ToVipTaskNdAction extends NdActionHandler {

    public ToVipTaskNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView v, ActionParams params, callback.ActionCallback callback) {
        if(params==null)return -1;
        VipActivity.Companion.start(getActivity());
        return 0;
    }

    @Override
    public int handleAction(NdActionHandler.ActionParams params, callback.ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "toviptask";
    }
}
