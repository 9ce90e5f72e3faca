/*
 * Opens the coin bundle screen for tocoinpackdetail. It passes, in one bundle, the page source and
 * book id read by the base class's getPageSource and getBookIdParam helpers.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.tormelin.pay.bundle.CoinBundleActivity;
import com.tormelin.pay.shop.CoinShopActivity;
import com.ralmetix.app.PayActivity;

import callback.ActionCallback;

public class ToCoinPackDetailNdAction extends NdActionHandler {

	public ToCoinPackDetailNdAction() {
		super(0);
	}

	@Override
	public String getActionName() {
		return "tocoinpackdetail";
	}

	@Override
	public int handleWebAction(WebView content, ActionParams params,
			ActionCallback callback) {
		if (params == null) {
			return -1;
		}

		// Past the null check, the screen is always started and 0 returned, whatever the
		// parameters contain.
		Intent intent = createIntentFor(params, CoinBundleActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString(PayActivity.PAGE_SOURCE_KEY, getPageSource(params));
		bundle.putString(CoinShopActivity.BOOK_ID_KEY, getBookIdParam(params));
		intent.putExtras(bundle);
		getActivity().startActivity(intent);

		return 0;
	}

	@Override
	public int handleAction(ActionParams params, ActionCallback callback) {
		return handleWebAction(null, params, callback);
	}

}
