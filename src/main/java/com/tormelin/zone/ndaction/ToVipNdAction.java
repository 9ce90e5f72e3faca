/*
 * Handles the "tovip" action by starting the VIP activity from the current activity and returning
 * 0; null parameters return -1 and nothing launches. Non-web calls reach the same path through
 * handleAction with a null WebView.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.vip.VipActivity;

/**
 * TOVIP
 *
 */
public class ToVipNdAction extends NdActionHandler {

    public ToVipNdAction() {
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
        return "tovip";
    }
}
