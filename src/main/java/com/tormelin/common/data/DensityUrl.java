package com.tormelin.common.data;

import android.content.res.Resources;
import android.text.TextUtils;

/**
 * An image address with the screen's density (dpi) added, so that the server sends the picture in
 * the size the screen shows.
 */
public final class DensityUrl {
    private DensityUrl() {
    }

    public static String append(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "density=" + Resources.getSystem().getDisplayMetrics().densityDpi;
    }
}
