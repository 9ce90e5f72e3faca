/*
 * Handles the "shareto" action by requesting the package manager's launch intent for a fixed
 * external app package. If no launch intent exists it shows a not-installed toast instead. Either
 * way it returns 0; only null parameters return -1.
 */
package com.tormelin.zone.ndaction;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.common.ToastUtil;

public class ToWXNdAction extends NdActionHandler{

    public ToWXNdAction() {
        super(0);
    }


    @Override
    public int handleWebAction(WebView v, ActionParams params, callback.ActionCallback callback) {
        if(params==null)return -1;
        params.getRawUrl();
        // The WebView's context is preferred; with no WebView, as when called from handleAction,
        // the handler's activity is used.
        Context context = v != null ? v.getContext() : getActivity();
        Intent intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
        	ToastUtil.show(com.tormelin.R.string.not_install_wx);
        } else {
            context.startActivity(intent);
        }
        return 0;
    }

    @Override
    public int handleAction(NdActionHandler.ActionParams params, callback.ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "shareto";
    }
}
