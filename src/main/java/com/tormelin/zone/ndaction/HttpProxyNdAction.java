/*
 * Turns the app's HTTP proxy on or off from the action's enable parameter and stores the same
 * value under http_proxy_state.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.net.app.NetInit;

import prefs.PreferenceManager;

import callback.ActionCallback;

/**
 * 
 * Remark: 代理模式切换
 */
public class HttpProxyNdAction extends NdAction2 {

	public static String proxyStateKey = "http_proxy_state";

	public static String enableKey = "enable";

	/*
	 * (non-Javadoc)
	 * @see com.tormelin.zone.ndaction.NdAction2#handleWebAction(android.webkit.WebView, com.tormelin.zone.ndaction.NdActionHandler.ActionParams, callback.ActionCallback)
	 */
	@Override
	public int handleWebAction(WebView view, ActionParams params, ActionCallback callback) {
		// A null params object changes neither the runtime switch nor the stored preference.
		if (params != null) {
			String state = params.getParam(enableKey);
			// Only the exact string "1" turns it on; "0", any other value or a missing parameter
			// turns it off.
			boolean on = "1".equals(state);
			NetInit.Companion.setProxyEnabled(on);
			PreferenceManager.getInstance().putBoolean(proxyStateKey, on);
		}
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.tormelin.zone.ndaction.NdActionHandler#getActionName()
	 */
	@Override
	public String getActionName() {
		return "httpproxy";
	}
}
