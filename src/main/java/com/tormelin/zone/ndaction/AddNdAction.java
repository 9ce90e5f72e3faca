/*
 * Handles the add action by delegating to a new DynamicNdAction that is given this handler's
 * activity. The web path passes its WebView through and the plain path passes null. Neither
 * forwards the callback, and both return whatever the delegate's dispatch returns.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import callback.ActionCallback;

public class AddNdAction extends NdActionHandler {

    public AddNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView webView, ActionParams params,
                               ActionCallback callback) {
        NdActionHandler action = new DynamicNdAction();
        action.activity = getActivity();
        return action.dispatchActionWithView(webView, params, null);
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        NdActionHandler action = new DynamicNdAction();
        action.activity = this.getActivity();
        return action.dispatchActionWithView(null, params, null);
    }

    @Override
    public String getActionName() {
        return "add";
    }
}
