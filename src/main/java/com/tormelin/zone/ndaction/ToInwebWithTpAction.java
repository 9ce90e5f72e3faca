/*
 * Handles toinwebwithtp by passing the action URL to BrowserUtils.openUrl, tagged with this
 * class's name. It extends NdAction2, so it defines no constructor or handleAction. Any throwable
 * raised while opening is logged through ErrorLogger and 0 is still returned; null params return
 * -1.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import logging.ErrorLogger;

import com.tormelin.common.BrowserUtils;

import callback.ActionCallback;

public class ToInwebWithTpAction extends NdAction2 {

    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback actionCallback) {
        if (null == params) {
            return -1;
        }

        String url = params.getUrl();
        openWebWithTp(url);

        return 0;
    }

    public final void openWebWithTp(String url){
        try{
            BrowserUtils.openUrl(getActivity(),url,"ToInwebWithTpAction",false,null,false);
        }catch (Throwable throwable){
            ErrorLogger.log(throwable);
        }
    }

    @Override
    public String getActionName() {
        return "toinwebwithtp";
    }
}
