/*
 * Opens the personal-center favorites detail page for an action named "favorite"; the web entry
 * point ignores its view and both paths run handleAction.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.zone.personal.MetaDetail;
import com.tormelin.zone.personal.MetaDetailHelper;

import callback.ActionCallback;

/**
 * 
 * 功能：跳转到个人中心-我的收藏
 * 
 */
public class FavoriteNdAction extends NdActionHandler {

	public FavoriteNdAction() {
		super(0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tormelin.zone.ndaction.NdActionHandler#handleWebAction(android.webkit
	 * .WebView, com.tormelin.zone.ndaction.NdActionHandler.ActionParams,
	 * callback.ActionCallback)
	 */
	@Override
	public int handleWebAction(WebView view,  ActionParams params, ActionCallback callback) {
		// The WebView is not needed, so web and non-web calls share one path.
		return this.handleAction(params, callback);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tormelin.zone.ndaction.NdActionHandler#handleAction(com.tormelin.zone
	 * .ndaction.NdActionHandler.ActionParams, callback.ActionCallback)
	 */
	@Override
	public int handleAction(ActionParams params, ActionCallback callback) {

		// Looks up the personal-data entry for the favorite kind and hands it, with the action
		// params, to the detail launcher, which needs this handler's activity; always returns 0.
		MetaDetailHelper.Entry metaEntry = MetaDetailHelper.getPersonalDataEntry(MetaDetail.Meta.favorite);

		MetaDetailHelper.toMetaDeatil(getActivity(), metaEntry, null, params);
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
		return "favorite";
	}

}
