/*
 * Opens the local file browser for every locallib action, building its intent from the params; the
 * non-web path forwards a null view, which is not used.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.browser.filebrowser.FileBrowser;

import callback.ActionCallback;

/**
 * 
 * Remark: 全部跳转到本地文本页面
 */
public class LocalLibNdAction extends NdActionHandler {

    public LocalLibNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView view, ActionParams params, ActionCallback callback) {
        Intent intent = createIntentFor(params, FileBrowser.class);
        // Launching needs the activity attached to this handler.
        getActivity().startActivity(intent);
        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return this.handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "locallib";
    }

}
