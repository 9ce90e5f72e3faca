/*
 * Launches the search screen through SearchLauncher with a null second argument, for the tosearch
 * action. The launch is skipped when there is no current activity, and 0 is returned either way.
 * handleAction reuses the web path with no WebView.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import search.SearchLauncher;

import callback.ActionCallback;

//跳转到搜索界面
public class ToSearchNdAction extends NdActionHandler {

    public ToSearchNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback actionCallback) {
        Activity ac = getActivity();
        if (ac != null) {
            SearchLauncher.launch(ac, null);
        }
        return 0;
    }

    @Override
    public int handleAction(ActionParams actionParams, ActionCallback actionCallback) {

        return handleWebAction(null, actionParams, actionCallback);
    }

    @Override
    public String getActionName() {
        return "tosearch";
    }
}
