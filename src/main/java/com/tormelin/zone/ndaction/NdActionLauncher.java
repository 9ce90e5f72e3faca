package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import callback.ActionCallback;
import tracking.ActionParamSplitter;
import z4.ActionRouter;

/**
 * Opens an ndaction link from a page, through the app's link handler (ActionRouter).
 */
public final class NdActionLauncher {
    private NdActionLauncher() {
    }

    /**
     * @param referer the address of the page the link was found on, handed to the link as its
     *                "referer" parameter when given
     * @param source  the view the link was tapped on; the link opens from its activity when given
     */
    public static void start(Activity activity, String url, String referer, View source, ActionCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The referer goes inside the brackets, before a ",TrackPosition=" suffix, joined as
        // ActionParams.buildUrl joins a pair: '?' after an http address without a query, else '&'.
        // A link without brackets has no parameters and goes as it is.
        int end = url.indexOf(ActionParamSplitter.TRACK_POSITION);
        end = end >= 0 ? end : url.endsWith(")") ? url.length() - 1 : url.length();
        String head = url.substring(0, end);
        String text = head.substring(head.indexOf('(') + 1);
        String link = TextUtils.isEmpty(referer) || head.indexOf('(') < 0 ? url
                : head + (URLUtil.isNetworkUrl(text) && !text.contains("?") ? "?" : "&")
                + "referer=" + Uri.encode(referer) + url.substring(end);
        if (source != null) {
            ActionRouter.execute(source, link, callback);
        } else {
            ActionRouter.execute(activity, link, callback);
        }
    }
}
