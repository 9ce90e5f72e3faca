/*
 * Reports failed network requests to analytics, but only for URLs whose actionid query parameter
 * is present and is not "1012", compared ignoring case. The error code comes from a
 * ConnectException and is 0 otherwise. The message and URL are passed with it to
 * AnalyticsSa.trackNetworkError.
 */
package com.tormelin.analytics;

import android.net.Uri;
import android.text.TextUtils;

import com.tormelin.extend.data.UrlProxiable;
import com.tormelin.net.utils.ConnectException;

public class NetWorkErrorProxy implements UrlProxiable {

    @Override
    public void onNetWorkError(String url, Throwable e) {
        String actionid = "";
        // A URL that fails to parse leaves actionid empty, so nothing is reported.
        try {
            Uri uri = Uri.parse(url);
            actionid = uri.getQueryParameter("actionid");
            if (TextUtils.isEmpty(actionid)) {
                actionid = "";
            } else if (actionid.equalsIgnoreCase("1012")) {
                actionid = "";
            }
        } catch (Exception ex) {

        }
        int errcode = 0;
        String errmsg = "";
        if (e != null) {
            if (e instanceof ConnectException) {
                ConnectException connectException = (ConnectException) e;
                errcode = connectException.code;
            }
            errmsg = e.getMessage();
        }

        if (TextUtils.isEmpty(actionid)) {
            return;
        }
        AnalyticsSa.trackNetworkError(url, errcode, errmsg, actionid, e);
    }
}
