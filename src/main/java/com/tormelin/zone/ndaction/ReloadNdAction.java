/*
 * Handles the "reload" action. If a callback is given and the view's tag under RELOAD_TAG_KEY
 * equals RELOAD_EXPAND_TAG, it sends message 3101 to the callback; in every other case it reloads
 * the WebView.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.R;

import callback.ActionCallback;

/**
 * 重新加载当前页面
 */
public class ReloadNdAction extends NdActionHandler {

	public static String RELOAD_EXPAND_TAG = "reload_expand";
	/**
	 * setTag(int, Object) needs a resource id as its key, so a string resource id serves as the
	 * key.
	 */
	public static int RELOAD_TAG_KEY = R.string.app_name;

	public ReloadNdAction() {
		super(0);
	}

	@Override
	public int handleWebAction(WebView view, ActionParams params,
			ActionCallback call) {

		if (call != null) {
			// The view is read here and below, so this path needs a non-null WebView.
			Object tag = view.getTag(RELOAD_TAG_KEY);
			if (tag != null && RELOAD_EXPAND_TAG.equals(tag)) {
				call.sendEmptyMessage(3101);
			} else {
				view.reload();
			}
		} else {			
			view.reload();
		} 

		return 0;
	}

	@Override
	public String getActionName() {
		return "reload";
	}
}
