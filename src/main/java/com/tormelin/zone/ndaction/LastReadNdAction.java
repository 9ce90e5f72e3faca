/*
 * Opens a book in the reader: the one named by a bookid=... URL, or otherwise the last book read.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.ReadLauncher;

import callback.ActionCallback;

/**
 * 进入上一次的阅读页面
 */
public class LastReadNdAction extends NdAction2 {
	public static String bookIdKey = "bookid";

	/**
	 * Action string that routes back to this handler, whose name is "lastread".
	 */
	public static final String getLastReadAction(){
		return "ndaction:lastread()";
	}
	/*
	 * (non-Javadoc)
	 * @see
	 * com.tormelin.zone.ndaction.NdAction2#handleWebAction(android.webkit
	 * .WebView, com.tormelin.zone.ndaction.NdActionHandler.ActionParams,
	 * callback.ActionCallback)
	 */
	@Override
	public int handleWebAction(WebView view, ActionParams params, ActionCallback callback) {
		String bookId = null;
		if (null != params && !TextUtils.isEmpty(params.getUrl()) && params.getUrl().contains(bookIdKey)) {
			// The URL must have the form bookid=<id>, so "bookid=123" gives 123. "xbookid=1"
			// passes the contains check but fails the exact key match, and text after a second '='
			// is dropped.
			String[] strs = params.getUrl().split("=");
			if (strs.length >= 2 && TextUtils.equals(strs[0], bookIdKey)) {
				bookId = strs[1];
			}
		}
		ReadLauncher toRead = new ReadLauncher(getActivity(), null);
		// A missing or empty id, including null params, opens the last read book instead.
		if (TextUtils.isEmpty(bookId)) {
			toRead.openLastRead(false);
		} else {
			toRead.openBook(bookId, false);
		}
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.tormelin.zone.ndaction.NdActionHandler#getActionName()
	 */
	@Override
	public String getActionName() {
		return "lastread";
	}
}
