/*
 * Sends the user to account switching when called from a web page, and only reports the login
 * state otherwise.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.sessionmanage.signin.SwitchAccountActivity;

import account.UserSession;

import callback.ActionCallback;

/**
 * 跳转到登录界面
 */
public class LoginNdAction extends NdActionHandler {
    public LoginNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView view, ActionParams params, ActionCallback callback) {
        // A non-null view means a web page asked: any current session is cleared first, then
        // SwitchAccountActivity starts for a result with request code 10.
        if (view != null) {
            if (UserSession.isLoggedIn()) {
                UserSession.setCurrent(null);
            }

            Intent intent = new Intent(getActivity(), SwitchAccountActivity.class);
            getActivity().startActivityForResult(intent, 10);
        } else {
            // handleAction always arrives here with a null view, so it only shows a logged-in or
            // log-in-again toast and starts nothing.
            if (UserSession.isLoggedIn()) {
                ToastUtil.showToast(R.string.login_successed);
            } else {
                ToastUtil.showToast(R.string.login_again);
            }
        }

        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return this.handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "login";
    }
}
