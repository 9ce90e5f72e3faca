/*
 * Handles bindthirdaccount by launching BindAccountActivity on the host activity. Both entry
 * points end in handleWebAction, which returns -1 without launching when params is null and
 * returns 0 otherwise. The parameters themselves are never read.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.BindAccountActivity;

import callback.ActionCallback;

public class BindThirdAccountNdAction extends NdActionHandler {

    public BindThirdAccountNdAction() {
        super(0);
    }

    @Override
    public String getActionName() {
        return "bindthirdaccount";
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback callback) {
        if (params == null) {
            return -1;
        }
        BindAccountActivity.launch(getActivity());
        return 0;
    }

}
