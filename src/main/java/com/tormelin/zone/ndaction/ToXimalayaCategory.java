/*
 * Reads attrs, type and title from the query of the action URL, decoding attrs a second time, and
 * returns 0 without starting any screen. handleAction routes through it with a null WebView.
 */
package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.webkit.WebView;

/**
 * 分类
 * 
 *
 */
public class ToXimalayaCategory extends NdActionHandler {

	public ToXimalayaCategory() {
		super(0);
	}

	@Override
	public int handleWebAction(WebView v, ActionParams params, callback.ActionCallback callback) {

		String url = params.getUrl();
		Uri uri = Uri.parse("http://www.baidu.com?" + url);
		String attrs = uri.getQueryParameter("attrs");
		attrs = Uri.decode(attrs);
		String typeStr = uri.getQueryParameter("type");
		String title = uri.getQueryParameter("title");
		
		return 0;
	}

	@Override
	public int handleAction(NdActionHandler.ActionParams params, callback.ActionCallback callback) {
		return handleWebAction(null, params, callback);
	}

	@Override
	public String getActionName() {
		return "toximalayacategory";
	}
}
