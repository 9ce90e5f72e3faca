/*
 * Base for handlers with a single code path: handleAction is final and forwards to handleWebAction
 * with a null view, so subclasses implement only the web method and must accept a null view.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import callback.ActionCallback;

/**
 * 功能：实现NdActionHandler中的抽象方法handleAction(ActionParams param)，子类必须实现
 * handleWebAction(WebView, ActionParams, ActionCallback)
 * 
 */
public abstract class NdAction2 extends NdActionHandler {

	public NdAction2() {
		super(0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tormelin.zone.ndaction.NdActionHandler#handleAction(com.tormelin.zone
	 * .ndaction.NdActionHandler.ActionParams, callback.ActionCallback)
	 */
	@Override
	public final int handleAction(ActionParams params, ActionCallback callback) {
		return this.handleWebAction(null, params, callback);
	}

	/**
	 * Declared abstract again so every subclass has to supply it.
	 */
	@Override
	public abstract int handleWebAction(WebView view, ActionParams params, ActionCallback callback);

}
