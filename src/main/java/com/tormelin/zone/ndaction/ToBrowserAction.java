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
            String s = params.getRawUrl();
            if (TextUtils.isEmpty(s)) {
                return -1;
            }
            s = s.trim();
            s = s.replace("ndaction:tobrowser(", "");
            s = s.substring(0, s.length() - 1);

            if (s.startsWith("www.")) {
                s = "http://" + s;
            }

            Activity activity = getActivity();
            if (ActivityUtils.isActivityInvalid(activity)) {
                return -1;
            }
            boolean b = BrowserUtils.openUrl(activity, s, "ToBrowserAction", null, true, true, true);
            if (callback != null) {
                if (b) {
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
