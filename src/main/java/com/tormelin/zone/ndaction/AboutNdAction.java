/*
 * Handles the about action. Both entry points build an intent for AboutActivity from the action
 * parameters, start it on the handler's activity and return 0.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.AboutActivity;

import callback.ActionCallback;

public class AboutNdAction extends NdActionHandler {

    public AboutNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView webView, ActionParams params,
                               ActionCallback callback) {
        Intent intent = createIntentFor(params, AboutActivity.class);
        getActivity().startActivity(intent);
        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        // The plain entry point passes a null web view, which this handler never reads.
        return handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "about";
    }

}
