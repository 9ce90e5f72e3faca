/*
 * Handles "towelfarecenter" by asking ActivityHelper to open the welfare center from the current
 * activity. It always returns 0 and ignores both the parameters and the WebView.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.common.ActivityHelper;

public class ToWelfareNdAction extends NdAction2 {

    @Override
    public int handleWebAction(WebView v, ActionParams params, callback.ActionCallback callback) {
        ActivityHelper.toWelfareCenter(getActivity());
        return 0;
    }

    @Override
    public String getActionName() {
        return "towelfarecenter";
    }

}
