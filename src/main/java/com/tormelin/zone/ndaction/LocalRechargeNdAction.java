/*
 * Opens the local recharge screen from the attached activity; params, view and callback are not
 * used, and both entry points share one path.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.payment.NAPay.NAPayActivity;

import callback.ActionCallback;

/**
 * 本地充值
 */
public class LocalRechargeNdAction extends NdActionHandler {

    /**
     * Passed with the activity to NAPayActivity.start; being public, other code can compare a
     * returned request code against it.
     */
    public static final int RECHARGE_REQUEST_CODE = 645;

    public LocalRechargeNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView view, ActionParams params, ActionCallback callback) {
        NAPayActivity.start(getActivity(), RECHARGE_REQUEST_CODE);
        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return this.handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "localrecharge";
    }

}
