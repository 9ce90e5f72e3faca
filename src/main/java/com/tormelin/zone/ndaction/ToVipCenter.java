/*
 * Opens the VIP activity whenever action parameters are present and returns 0; null parameters
 * return -1 and nothing launches. handleAction delegates with a null WebView, so web and non-web
 * triggers behave the same.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.vip.VipActivity;

/**
 * 打开会员中心
 */
public class ToVipCenter extends NdActionHandler {

    public ToVipCenter() {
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
        return "tovipcenter";
    }
}
