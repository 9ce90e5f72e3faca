/*
 * Handles the back action. Inside a web view that has history it steps back one page. Otherwise it
 * finishes the host activity, but only when DimenUtils.isActivityValid accepts it.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import b6.DimenUtils;

import callback.ActionCallback;

public class BackNdAction extends NdActionHandler {

    public BackNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView webView, ActionParams params,
                               ActionCallback callback) {
        // The plain entry point passes a null web view, so it always falls through to finishing
        // the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if(DimenUtils.isActivityValid(getActivity())) {
            getActivity().finish();
        }
        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "back";
    }
}
