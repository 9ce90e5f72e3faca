/*
 * Opens the interest tag picker through InterestTagActivity.launcher for the tointeresttags
 * action. It returns -1 without launching when params or the current activity is null, and 0
 * otherwise. handleAction uses the same path with no WebView.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import callback.ActionCallback;

import com.tormelin.interesttag.InterestTagActivity;

//选择喜好标签
public class ToInterestTagsNdAction extends NdActionHandler {

    public ToInterestTagsNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(final WebView view, ActionParams params, ActionCallback callBack) {
        if (null == params || getActivity() == null) return -1;

        InterestTagActivity.launcher.launch(getActivity());

        return 0;
    }

    @Override
    public int handleAction(ActionParams actionParams, ActionCallback actionCallback) {

        return handleWebAction(null,actionParams,actionCallback);
    }

    @Override
    public String getActionName() {
        return "tointeresttags";
    }
}
