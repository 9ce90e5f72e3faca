package com.tormelin.common.data;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;

/**
 * Tells the user why a request got no answer: errorCode is the HTTP status, or -1 (or any
 * non-positive code) when the back end could not be reached.
 */
public final class ErrorWarner {
    private ErrorWarner() {
    }

    public static void showMessage(int errorCode) {
        if (errorCode <= 0) {
            ToastUtil.show(R.string.common_message_netConnectFail);
        } else {
            ToastUtil.showText(ApplicationInit.appContext.getString(R.string.common_message_serverError, errorCode));
        }
    }
}
