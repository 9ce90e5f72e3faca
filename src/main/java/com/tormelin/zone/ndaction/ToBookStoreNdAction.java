/*
 * Opens the book store for tobookstore with tab position -1, the same value ToBookStoreNdAction2
 * passes when neither tabid nor channelid resolves; params are ignored and 0 is always returned.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.common.ActivityHelper;

import callback.ActionCallback;

public class ToBookStoreNdAction extends NdActionHandler {

	public ToBookStoreNdAction() {
		super(0);
	}

	@Override
	public String getActionName() {
		return "tobookstore";
	}
	
	@Override
	public int handleWebAction(WebView content, ActionParams params,
			ActionCallback callback) {
		ActivityHelper.toBookStore(getActivity(), -1);
		return 0;
	}
	
	@Override
	public int handleAction(ActionParams params, ActionCallback callback) {
		return handleWebAction(null, params, callback);
	}
}
