/*
 * Opens PersonActivity for the user given by the userid parameter, passing the source parameter
 * along. It returns -1 for null params and 0 otherwise.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import util.StringUtils;

import com.tormelin.mvp.personal.PersonActivity;

import account.UserInfo;
import account.UserSession;

import callback.ActionCallback;

public class ToPersonInfoAction extends NdActionHandler {

    public ToPersonInfoAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback actionCallback) {
        if (null == params) return -1;
        String userId = params.getParam("userid");
        String source = params.getParam("source");
        // An empty userid falls back to the signed-in user's id. With no session it becomes an
        // empty string, so PersonActivity never receives a null id from here. For example, a
        // current user with id 42 gives "42".
        if (StringUtils.isEmpty(userId)){
            UserInfo userInfo = UserSession.current;
            if (userInfo != null){
                userId = "" + userInfo.getUserId();
            } else {
                userId = "";
            }
        }
        PersonActivity.start(getActivity(),userId,source);

        return 0;
    }

    @Override
    public int handleAction(ActionParams actionParams, ActionCallback actionCallback) {

        return handleWebAction(null,actionParams,actionCallback);
    }

    @Override
    public String getActionName() {
        return "topersoninfo";
    }

}
