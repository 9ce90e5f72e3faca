/*
 * Starts a software install from the action params through SoftInstaller, only when an activity is
 * attached.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import install.SoftInstaller;

import callback.ActionCallback;

/**
 * 跳转到软件安装
 */
public class InstallSoftNdAction extends NdActionHandler {

	public InstallSoftNdAction() {
		super(0);
	}

	@Override
	public int handleWebAction(WebView view, ActionParams params, ActionCallback callback) {
		Activity activity = getActivity();
		if (activity != null) {
			SoftInstaller.install(activity, params, false, false);
		}
		return 0;
	}

	@Override
	public int handleAction(ActionParams params, ActionCallback callback) {
		// The non-web path passes a null view and drops the callback, neither of which the install
		// uses.
		return handleWebAction(null, params, null);
	}

	@Override
	public String getActionName() {
		return "installsoft";
	}

}
