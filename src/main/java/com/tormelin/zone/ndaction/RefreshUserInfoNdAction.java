/*
 * Handles the "refreshuserinfo" action by calling UserInfoHolder.refresh(). The web and non-web
 * paths both do this and return 0, and neither uses the view or the callback.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.mainutil.UserInfoHolder;
import callback.ActionCallback;

public class RefreshUserInfoNdAction extends NdActionHandler {

	public RefreshUserInfoNdAction() {
		super(0);
	}

	@Override
	public int handleWebAction(WebView view, ActionParams params,
			ActionCallback call) {
		return handleAction(params, call);
	}

	@Override
	public int handleAction(ActionParams params, ActionCallback call) {
        UserInfoHolder.refresh();
		return 0;
	}

	@Override
	public String getActionName() {
		return "refreshuserinfo";
	}
}
