/*
 * Starts JifenRemarkActivity from the current activity for the tojifendetail action. It ignores
 * the params and the WebView and always returns 0. handleAction reuses the same path with no view.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.integral.remark.jifen.JifenRemarkActivity;

import callback.ActionCallback;

//点击进入积分详情
public class ToJifenDetailNdAction extends NdActionHandler {

    public ToJifenDetailNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback actionCallback) {
        JifenRemarkActivity.start(getActivity());
        return 0;
    }

    @Override
    public int handleAction(ActionParams actionParams, ActionCallback actionCallback) {

        return handleWebAction(null, actionParams, actionCallback);
    }

    @Override
    public String getActionName() {
        return "tojifendetail";
    }
}
