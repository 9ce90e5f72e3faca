package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import callback.ActionCallback;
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
        String link = TextUtils.isEmpty(referer) ? url
                : url + (url.contains("?") ? "&" : "?") + "referer=" + Uri.encode(referer);
        if (source != null) {
            ActionRouter.execute(source, link, callback);
        } else {
            ActionRouter.execute(activity, link, callback);
        }
    }
}
