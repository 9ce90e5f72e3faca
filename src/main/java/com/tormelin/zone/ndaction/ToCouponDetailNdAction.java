/*
 * Opens VoucherActivity with argument 0 for tocoupondetail, ignoring params and callback; both
 * entry points share handleWebAction and always return 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.VoucherActivity;

import callback.ActionCallback;

public class ToCouponDetailNdAction extends NdActionHandler {

	public ToCouponDetailNdAction() {
		super(0);
	}

	@Override
	public String getActionName() {
		return "tocoupondetail";
	}

	@Override
	public int handleWebAction(WebView content, ActionParams params,
			ActionCallback callback) {
		VoucherActivity.start(getActivity(), 0);
		return 0;
	}
	
	@Override
	public int handleAction(ActionParams params, ActionCallback callback) {
		return handleWebAction(null, params, callback);
	}
}
