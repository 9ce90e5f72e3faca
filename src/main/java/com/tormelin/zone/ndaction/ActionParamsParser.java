package com.tormelin.zone.ndaction;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * Reads the argument text of a link, "ndaction:name(<text>)", into its ActionParams. The text
 * is kept whole as the params' url. It may hold several parts separated by ',': a part that is an
 * http(s) address gives its query parameters ("...?id=5&pull_tag=2"), any other part is read as
 * "key=value" pairs joined by '&'. A pair splits at its first '=', so a value may hold '='; a
 * part without '=' is no pair. Later pairs replace earlier ones with the same key.
 */
public final class ActionParamsParser {
    private ActionParamsParser() {
    }

    public static void parseParams(NdActionHandler.ActionParams params, String action, String text) {
        if (params == null || text == null) {
            return;
        }
        params.setUrl(text);
        for (String part : text.split(",")) {
            part = part.trim();
            if (part.isEmpty()) {
                continue;
            }
            if (URLUtil.isNetworkUrl(part)) {
                putQuery(params, part);
            } else {
                putPairs(params, part);
            }
        }
    }

    private static void putQuery(NdActionHandler.ActionParams params, String url) {
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return;
        }
        for (String key : uri.getQueryParameterNames()) {
            params.putParam(key, uri.getQueryParameter(key));
        }
    }

    private static void putPairs(NdActionHandler.ActionParams params, String part) {
        for (String pair : part.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            if (!TextUtils.isEmpty(key)) {
                params.putParam(key, pair.substring(eq + 1));
            }
        }
    }
}
