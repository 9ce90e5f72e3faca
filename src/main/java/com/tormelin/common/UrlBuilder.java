package com.tormelin.common;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tormelin.netprotocol.netreader.NetWriter;

import java.net.URL;
import java.net.URLDecoder;

/**
 * Decoding and resolving of the urls that links and pages carry.
 */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    /**
     * Decodes %-escapes as UTF-8. Text with a broken escape comes back as given.
     */
    public static String decode(String url) {
        if (url == null) {
            return null;
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Resolves a relative url ("/path", "./page", "../page", "?query") against the page at base,
     * as a browser resolves a link on that page. Anything else, such as an absolute url or an
     * action's "key=value" arguments, comes back as given.
     */
    public static String resolve(String base, String url) {
        if (TextUtils.isEmpty(base) || TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(base)
                || !(url.startsWith("/") || url.startsWith(".") || url.startsWith("?"))) {
            return url;
        }
        try {
            return new URL(new URL(base), url).toString();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * The request address of a url that a page gives (its own, or one relative to the back end's
     * address, CommonConfig.apiUrlHead), with the client's parameters added.
     */
    public static String build(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String full = resolve(CommonConfig.apiUrlHead, url);
        return NetWriter.addBaseParatoUrl(full, full.indexOf('?') >= 0);
    }
}
