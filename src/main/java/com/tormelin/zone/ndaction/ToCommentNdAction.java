/*
 * Opens MyCommentActivity for tocomment, optionally preselecting a tab from the index parameter;
 * web calls are routed into handleAction.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.ActivityStack;
import com.tormelin.zone.personal.MyCommentActivity;

import callback.ActionCallback;

public class ToCommentNdAction extends NdActionHandler {

	public ToCommentNdAction() {
		super(0);
	}

	@Override
	public String getActionName() {
		return "tocomment";
	}

	@Override
	public int handleWebAction(WebView content, ActionParams params,
			ActionCallback callback) {
		return handleAction(params, callback);
	}

	@Override
	public int handleAction(ActionParams params, ActionCallback callback) {
		String tabIndexParam = params.getParam("index");

		Activity activity = getActivity();
		// Falls back to the top activity on ActivityStack when this handler has none; if that is
		// also null, nothing starts but 0 is still returned.
		if (null == activity) {
			activity = ActivityStack.getInstance().getTopActivity();
		}
		if (null != activity) {
			Intent intent = createIntentFor(params, MyCommentActivity.class);
			if (!TextUtils.isEmpty(tabIndexParam)) {
				// The index is trimmed before parsing, so " 2 " selects tab 2; a non-numeric value
				// makes Integer.valueOf throw out of this method.
				intent.putExtra("TAB_INDEX_KEY", Integer.valueOf(tabIndexParam.trim()));
			}
			activity.startActivity(intent);
		}
		return 0;
	}

}
