/*
 * Opens a URL that BookRepository resolves from the action parameters. Inside a CDWebViewActivity
 * with a WebView available, the page loads in that same WebView; otherwise DimenUtils opens it
 * from the current activity. An empty resolved URL does nothing, and every path returns 0.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

import util.DimenUtils;

import com.tormelin.common.BookRepository;
import com.tormelin.zone.CDWebViewActivity;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

/**
 * 打开网页
 */
public class VisitNdAction extends NdActionHandler {

    public VisitNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView v, ActionParams params, callback.ActionCallback callback) {
        String url = BookRepository.resolveUrl(params.getUrl());
        if (!TextUtils.isEmpty(url)) {
            if (v != null && getActivity() instanceof CDWebViewActivity) {
                // The analytics hook receives the WebView and URL before the WebView itself loads
                // the page.
                JSHookAop.loadUrl(v, url);
                v.loadUrl(url);
            } else {
                DimenUtils.openUrl(getActivity(), url);
            }
        }
        return 0;
    }

    @Override
    public int handleAction(NdActionHandler.ActionParams params, callback.ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "visit";
    }
}
