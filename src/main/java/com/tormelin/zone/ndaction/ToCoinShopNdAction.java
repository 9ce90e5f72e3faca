/*
 * Opens the coin shop for tocoinshop from both entry points through showCoinShop, which packs the
 * bookid parameter and the page source into a bundle for PayHelper.openCoinShop.
 */
package com.tormelin.zone.ndaction;

import android.os.Bundle;
import android.webkit.WebView;

import com.tormelin.pay.PayHelper;
import com.tormelin.pay.shop.CoinShopActivity;
import com.ralmetix.app.PayActivity;

import callback.ActionCallback;

public class ToCoinShopNdAction extends NdActionHandler {

	public ToCoinShopNdAction() {
		super(0);
	}

	@Override
	public int handleWebAction(WebView content, ActionParams params,
			ActionCallback callback) {
		return showCoinShop(params);
	}

	@Override
	public int handleAction(ActionParams params, ActionCallback callback) {
		return showCoinShop(params);
	}

	public final int showCoinShop(ActionParams params) {
		if (params == null) {
			return -1;
		}
		try {
			String s = params.getUrl();
			int t = Integer.valueOf(s);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// If reading bookid throws, an empty book id is sent and the action still goes ahead.
		String bid = "";
		try {
			bid = params.getParam("bookid");
		} catch (Throwable e) {
			bid = "";
		}
		String percode = getPageSource(params);

		Bundle bundle = new Bundle();
		bundle.putString(CoinShopActivity.BOOK_ID_KEY, bid);
		bundle.putString(PayActivity.PAGE_SOURCE_KEY, percode);
		PayHelper.openCoinShop(getActivity(), false, bundle);
		
		// Returns 0 after handing off to PayHelper; only a null params gives -1.
		return 0;
	}

	@Override
	public String getActionName() {
		return "tocoinshop";
	}

}
