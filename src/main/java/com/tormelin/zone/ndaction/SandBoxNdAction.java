/*
 * Handles the "sandbox" action by storing a SAND_BOX_ENABLE preference set to true only when the
 * "enable" parameter is exactly "1", then showing a debug toast. Null params change nothing, and
 * the method always returns 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.common.ToastUtil;

import callback.ActionCallback;

import prefs.PreferenceManager;

public class SandBoxNdAction extends NdAction2 {

    public static final String SAND_BOX_ENABLE_KEY = "SAND_BOX_ENABLE";
    /**
     * A mutable static, so changing it changes which parameter handleWebAction reads.
     */
    public static String enableParamName = "enable";

    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback callback) {
        if (params != null) {
            String value = params.getParam(enableParamName);
            boolean enable = "1".equals(value);
            PreferenceManager.getInstance().putBoolean(SAND_BOX_ENABLE_KEY, enable);
            ToastUtil.showDebug("SanBox enable :" + enable);
        }

        return 0;
    }

    @Override
    public String getActionName() {
        return "sandbox";
    }
}
