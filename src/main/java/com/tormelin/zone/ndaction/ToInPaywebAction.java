/*
 * Opens a payment page in CDWebViewActivity. The raw 'ndaction:toinpayweb(type,url)' string is
 * unwrapped and split on commas into a pay type and a target URL. With no type, NetWriter adds its
 * base parameters to the URL. With a type, the current user's id, nick, head URL, cached timestamp
 * and an MD5 sign are appended. The method returns -1 for null params or an empty raw URL, and 0
 * once the page is started.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;


import com.tormelin.AppSettings;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.CDWebViewActivity;

import account.UserInfo;
import account.UserSession;

import callback.ActionCallback;

/** 打开内部支付浏览器 */
public class ToInPaywebAction extends NdActionHandler {

    public ToInPaywebAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback actionCallback) {
        if (null == params) return -1;

        String url = params.getRawUrl();
        if (!TextUtils.isEmpty(url)) {
            url = url.trim();

            // Every occurrence of the wrapper prefix is removed, not only a leading one.
            url = url.replace("ndaction:toinpayweb(", "");

            // The final character, the closing ')' of the wrapper, is dropped without being
            // checked.
            url = url.substring(0, url.length() - 1);

            String payType = "";
            String payUrl = url;

            String urlArray[] = url.split(",");
            if (null != urlArray && urlArray.length > 0) {
                payType = urlArray[0].trim();
                if (urlArray.length > 1) {
                    payUrl = urlArray[1].trim();
                }
            }

            // This is checked once on the chosen URL and decides whether the appended parameters
            // start with '&' or '?'.
            boolean isLinkHasQuery = payUrl.contains("?");
            if (TextUtils.isEmpty(payType)) {
                payUrl = NetWriter.addBaseParatoUrl(payUrl, isLinkHasQuery);
            } else {
                // With no current user, a typed URL is opened with no user parameters added.
                UserInfo userInfo = UserSession.current;
                if (userInfo != null) {
                    StringBuilder builder = new StringBuilder(payUrl);
                    if(isLinkHasQuery){
                        builder.append("&");
                    }else{
                        builder.append("?");
                    }   builder.append("uid=");
                    builder.append(userInfo.getUserId());
                    builder.append("&nick=");
                    builder.append(userInfo.nickName);
                    builder.append("&headurl=");
                    builder.append(userInfo.getHeadUrl());
                    builder.append("&ts=");
                    builder.append(AppSettings.cacheTimestamp);

                    builder.append("&sign=");
                    // The sign is the MD5 of id, nick, head URL and timestamp joined with no
                    // separators, in the same order as the query.
                    builder.append(NetWriter.getMd5String(userInfo.getUserId() + userInfo.nickName
                            + userInfo.getHeadUrl() + AppSettings.cacheTimestamp));

                    payUrl = builder.toString();
                }
            }
            Intent intent = createIntentFor(params, CDWebViewActivity.class);
            // The final URL travels to the web screen as the code_visit_url extra.
            intent.putExtra("code_visit_url", payUrl);
            getActivity().startActivity(intent);
            return 0;
        }
        return -1;
    }

    @Override
    public int handleAction(ActionParams actionParams, ActionCallback actionCallback) {

        return handleWebAction(null, actionParams, actionCallback);
    }

    @Override
    public String getActionName() {
        return "toinpayweb";
    }
}
