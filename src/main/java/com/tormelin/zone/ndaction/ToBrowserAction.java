/*
 * Opens the URL wrapped in ndaction:tobrowser(...) in a browser through BrowserUtils and reports
 * the outcome through the callback when one is given. Unlike the other handlers here it extends
 * NdAction2 and does not override handleAction in this class.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.BrowserUtils;

import callback.ActionCallback;
import logging.ErrorLogger;
import tracking.ExceptionReporter;
import uiutil.ActivityUtils;

public class ToBrowserAction extends NdAction2 {

    /**
     * 打开浏览器
     */
    public static boolean openInBrowser(Activity context, Intent intent) {
        // Delegates to BrowserUtils.openIntent with this class's name as the tag and returns its
        // boolean.
        return BrowserUtils.openIntent(context, intent, "ToBrowserAction");
    }


    @Override
    public int handleWebAction(WebView content, ActionParams params,
                               ActionCallback callback) {
        // 访问浏览器 ndaction:tobrowser(http://www.youth.cn/)
        if (params == null) {
            return -1;
        }
        try {
            String url = params.getRawUrl();
            if (TextUtils.isEmpty(url)) {
                return -1;
            }
            url = url.trim();
            // Every occurrence of the prefix is removed, then the last character is dropped as the
            // closing parenthesis without being checked; if nothing is left, substring throws and
            // the catch returns -1.
            url = url.replace("ndaction:tobrowser(", "");
            url = url.substring(0, url.length() - 1);

            if (url.startsWith("www.")) {
                url = "http://" + url;
            }

            Activity activity = getActivity();
            if (ActivityUtils.isActivityInvalid(activity)) {
                return -1;
            }
            boolean opened = BrowserUtils.openUrl(activity, url, "ToBrowserAction", null, true, true, true);
            // When openUrl returns false the method still returns 0; the failure reaches only the
            // callback.
            if (callback != null) {
                if (opened) {
                    callback.onExecuteSuccess();
                } else {
                    callback.onExecuteFail(null);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            ExceptionReporter.report(e);
            if (callback != null) {
                callback.onExecuteFail(null);
            }
            return -1;
        }
        return 0;
    }

    @Override
    public String getActionName() {
        return "tobrowser";
    }
}
