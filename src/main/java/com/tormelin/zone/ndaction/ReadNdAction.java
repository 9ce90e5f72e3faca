/*
 * Registers the "read" action name; its web handler does nothing and always returns 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import callback.ActionCallback;

public class ReadNdAction extends NdActionHandler {
    @Override
    public int handleWebAction(WebView self, ActionParams params, ActionCallback callback) {
        return 0;
    }

    @Override
    public String getActionName() {
        return "read";
    }
}
