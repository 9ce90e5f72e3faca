/*
 * Opens the FAQ for tofaq by wrapping the FAQ URL from AppConfig into an inweb action URL and
 * dispatching it through ActionDispatcher.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.webkit.WebView;

import com.tormelin.AppConfig;

import callback.ActionCallback;

public class ToFaqNdAction extends NdActionHandler {

    public ToFaqNdAction() {
        super(0);
    }

    @Override
    public String getActionName() {
        return "tofaq";
    }

    @Override
    public int handleWebAction(WebView content, ActionParams params,
                               ActionCallback callback) {
        int ret = 0;
        String flagUrl = AppConfig.getFaqUrlWithParams(false);
        try {
            // Adds a loadtimeposition query parameter; if building the URI throws, the FAQ URL is
            // used without it.
            flagUrl = Uri.parse(flagUrl).buildUpon().appendQueryParameter("loadtimeposition", String.valueOf(40000017L)).build().toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String url = ToInwebAction.buildInwebUrl(flagUrl);
        // Returns -1 when the dispatcher reports that the inweb URL was not handled.
        if (!ActionDispatcher.from(getActivity()).dispatch(null, url, null, null)) {
            ret = -1;
        }
        return ret;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

}
