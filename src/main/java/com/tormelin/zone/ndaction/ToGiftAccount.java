/*
 * Opens GiftMoneyDetailsActivity with an intent that createIntentFor builds from the action
 * parameters. It returns -1 only when params is null and 0 after starting the screen. handleAction
 * takes the same path with no WebView, under the action name togiftaccount.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import callback.ActionCallback;

import com.tormelin.bookshelf.usergrade.GiftMoneyDetailsActivity;

public class ToGiftAccount extends NdActionHandler {

    public ToGiftAccount() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback actionCallback) {
        if (null == params) return -1;

        Intent intent = createIntentFor(params, GiftMoneyDetailsActivity.class);
        getActivity().startActivity(intent);
        return 0;
    }

    @Override
    public int handleAction(ActionParams actionParams, ActionCallback actionCallback) {

        return handleWebAction(null,actionParams,actionCallback);
    }

    @Override
    public String getActionName() {
        return "togiftaccount";
    }

}
