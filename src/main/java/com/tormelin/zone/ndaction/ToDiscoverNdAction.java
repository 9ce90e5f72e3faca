/*
 * Opens the discover screen through ActivityHelper.toDiscover for todiscover, ignoring params and
 * callback; handleAction passes a null WebView into handleWebAction, which always returns 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.common.ActivityHelper;

import callback.ActionCallback;

public class ToDiscoverNdAction extends NdActionHandler {
    public ToDiscoverNdAction() {
        super(0);
    }

    @Override
    public String getActionName() {
        return "todiscover";
    }

    @Override
    public int handleWebAction(WebView content, ActionParams params,
                               ActionCallback callback) {
        ActivityHelper.toDiscover(getActivity());
        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }
}
