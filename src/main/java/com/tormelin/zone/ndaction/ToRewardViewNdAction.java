/*
 * Opens GiftSendActivity for the torewardview action. It passes the bookId, pageSource and serial
 * parameters, read with this exact casing, and uses REWARD_REQUEST_CODE so the result returns to
 * the current activity. 0 is always returned.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.mvp.gift.GiftSendActivity;

import callback.ActionCallback;

/** 打开打赏界面 */
public class ToRewardViewNdAction extends NdAction2 {

    public static final int REWARD_REQUEST_CODE = 221;

    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback actionCallback) {
        final String bookId=params.getParam("bookId");
        final String pageSource=params.getParam("pageSource");
        final String serial=params.getParam("serial");
        GiftSendActivity.start(getActivity(), bookId, pageSource, serial, REWARD_REQUEST_CODE);
        return 0;
    }

    @Override
    public String getActionName() {
        return "torewardview";
    }
}
