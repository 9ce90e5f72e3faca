/*
 * Opens the activity center for the toactivitycenter action, with the web entry point routed into
 * handleAction so both share one path.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.activity_center.ActivityCenterAct;

import callback.ActionCallback;
import uiutil.ActivityUtils;

public class ToActivityCenterNdAction extends NdActionHandler {
    public ToActivityCenterNdAction() {
        super(0);
    }

    @Override
    public String getActionName() {
        return "toactivitycenter";
    }

    @Override
    public int handleWebAction(WebView webView, ActionParams actionParams, ActionCallback actionCallback) {
        return handleAction(actionParams, actionCallback);
    }

    @Override
    public int handleAction(ActionParams actionParams, ActionCallback actionCallback) {
        // Returns -1 and opens nothing when ActivityUtils.isClickAllowed refuses the call with
        // arguments 10010 and 1000.
        if (!ActivityUtils.isClickAllowed(10010, 1000)) {
            return -1;
        }

        ActivityCenterAct.Companion.start(getActivity());

        return 0;
    }
}
