/*
 * Opens FavoritesActivity on view 0 and passes along how many history items to show, read from the
 * action's history_amount parameter. Web and non-web calls take the same path.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.favorite.FavoritesActivity;
import com.tormelin.mainutil.mutil.ParseUtil;

import callback.ActionCallback;

/**
 * 跳转到阅读记录
 */
public class GetHistoryNdAction extends NdActionHandler {

	public GetHistoryNdAction() {
		super(0);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.tormelin.zone.ndaction.NdActionHandler#handleWebAction(android.webkit
	 * .WebView, com.tormelin.zone.ndaction.NdActionHandler.ActionParams,
	 * callback.ActionCallback)
	 */
	@Override
	public int handleWebAction(WebView view, ActionParams params, ActionCallback callback) {
		String amountStr = params.getParam("history_amount");
		// A numeric value is parsed, so history_amount=12 gives 12; a non-numeric value gives 0.
		int amount = ParseUtil.isNumeric(amountStr) ? Integer.parseInt(amountStr) : 0;
		// The base class builds the intent from the params; it then carries view index 0 and the
		// parsed count, and launching needs the activity set on this handler.
		Intent intent = createIntentFor(params, FavoritesActivity.class);
		intent.putExtra("show_view", 0);
		intent.putExtra("favorites_amount", amount);
		getActivity().startActivity(intent);
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.tormelin.zone.ndaction.NdActionHandler#handleAction(com.tormelin.zone
	 * .ndaction.NdActionHandler.ActionParams, callback.ActionCallback)
	 */
	@Override
	public int handleAction(ActionParams params, ActionCallback callback) {
		return this.handleWebAction(null, params, callback);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.tormelin.zone.ndaction.NdActionHandler#getActionName()
	 */
	@Override
	public String getActionName() {
		return "gethistory";
	}
}
