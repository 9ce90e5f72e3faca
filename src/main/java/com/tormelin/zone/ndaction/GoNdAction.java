/*
 * Loads the action's URL into the calling WebView when it is an http or https address, and shows a
 * wrong-URL toast otherwise.
 */
package com.tormelin.zone.ndaction;

import android.webkit.URLUtil;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import callback.ActionCallback;

/**
 * 
 * Remark: 类用来显示action要跳转到的url
 */
public class GoNdAction extends NdActionHandler {

	public GoNdAction() {
		super(0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tormelin.zone.ndaction.NdActionHandler#handleWebAction(android.webkit
	 * .WebView, com.tormelin.zone.ndaction.NdActionHandler.ActionParams,
	 * callback.ActionCallback)
	 */
	@Override
	public int handleWebAction(WebView view, ActionParams params, ActionCallback callback) {
		String url = params.getUrl();
		if (URLUtil.isNetworkUrl(url)) {
			// JSHookAop.loadUrl is the analytics hook for the load, while view.loadUrl performs
			// the navigation, so this branch needs a non-null view.
			JSHookAop.loadUrl(view, url);
			view.loadUrl(url);
		} else {
			ToastUtil.showToast(R.string.url_wrong);
		}
		// Returns 0 in both branches, including the rejected URL.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tormelin.zone.ndaction.NdActionHandler#getActionName()
	 */
	@Override
	public String getActionName() {
		return "go";
	}
}
