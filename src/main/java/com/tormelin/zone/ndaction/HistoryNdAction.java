/*
 * Opens FavoritesActivity on its first view (show_view 0) for an action named "history"; both
 * entry points run handleWebAction, which never touches the WebView.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.favorite.FavoritesActivity;

import callback.ActionCallback;

public class HistoryNdAction extends NdActionHandler {
	/**
	 * Ready-made action string that routes to this handler, since its name matches getActionName.
	 */
	public static final String HISTORY_ACTION="ndaction:history()";

	public HistoryNdAction() {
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
		// createIntentFor builds the intent from the params for the target activity; the launch
		// needs the activity attached to this handler.
		Intent intent = createIntentFor(params, FavoritesActivity.class);
		intent.putExtra("show_view", 0);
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
		return "history";
	}
}
