/*
 * Opens the VIP book list screen with a title read from the action's title parameter and formatted
 * by DimenUtils. Any failure while reading or formatting it leaves the title empty, and the screen
 * still launches.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import util.DimenUtils;

import com.tormelin.vip.booklist.VipBoolListActivity;

public class ToVipBookListNdAction extends NdAction2 {

    public static String TITLE_KEY = "title";

    @Override
    public int handleWebAction(WebView v, ActionParams params, callback.ActionCallback callback) {
        String title = "";

        try {
            title = DimenUtils.formatText(params.getParam(TITLE_KEY));
        } catch (Throwable e) {
        }

        VipBoolListActivity.Companion.start(getActivity(), title);

        return 0;
    }

    @Override
    public String getActionName() {
        return "tovipbooklist";
    }
}
